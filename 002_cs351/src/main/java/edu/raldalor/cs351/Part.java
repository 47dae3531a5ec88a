package edu.raldalor.cs351;

/**
 * Part of a Robot.
 * Each part gets a unique id at creation time,
 * which is used to build the serial number of the part.
 */
public class Part {

	public static final String DEFAULT_MODEL = "P";
	
	private static int unique = 0;
		
	private final String model;
	private final int id;
	
	public Part(String model) {
		// The id is taken before the null check, so a rejected model still uses up an id. Ids
		// start at 1.
		id = ++unique;
		if (model == null) throw new NullPointerException("null is not a serial number");
		this.model = model;
	}
	
	public Part() {
		this(DEFAULT_MODEL);
	}
	
	public String toString() {
		return new StringBuilder().append("Part(").append(getSerial()).append(")").toString();
	}
	
	/**
	 * Calculate the unique serial number of this part.
	 * @return combination of the model of the part and a unique id
	 */
	public String getSerial() {
		// For example, model "P" with id 3 gives "P-3".
		return new StringBuilder().append(model).append("-").append(id).toString();
	}

	/**
	 * Return id of this part, uniquely assigned at creation time.
	 */
	public int getId() {
		return id;
	}
}
