/*
 * Serializable model that records only a cluster file name, returned unchanged by its getter.
 */
package edu.raldalor.cs.mir.prototypes.model;

public class ClusterModel extends AbstractModel {
	private static final long serialVersionUID = 1L;
	private String clusterFilename;

	public ClusterModel(String clusterFilename) {
		this.clusterFilename = clusterFilename;
	}

	public String getClusterFilename() {
		return this.clusterFilename;
	}
}
