package edu.raldalor.cs.mir.prototypes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Draws textured jpg images for the tests: several hundred small shapes, which give each image
 * about a hundred SIFT features at 320x240. The same name always gives the same image.
 */
public class TestImages {

	public static File draw(File dir, String name) throws IOException {
		Random random = new Random(name.hashCode());
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
		g.fillRect(0, 0, 400, 300);
		for (int k = 0; k < 400; k++) {
			g.setColor(new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
			int x = random.nextInt(400), y = random.nextInt(300), w = 4 + random.nextInt(30), h = 4 + random.nextInt(30);
			if (random.nextBoolean()) g.fillOval(x, y, w, h); else g.fillRect(x, y, w, h);
		}
		g.dispose();
		dir.mkdirs();
		File file = new File(dir, name + ".jpg");
		ImageIO.write(image, "jpg", file);
		return file;
	}
}
