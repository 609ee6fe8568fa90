/*
 * Contract for reading a 1D, 2D or 3D double grid at fractional indices, returning a boxed Double.
 */
package fr.ixsadex.synopsis.client.geometry.interpol;

/**
 * Interface Interpol
 * A trois dimension...
 */
public interface Interpol {
	public Double getValueAt(double[] d, double x);
	public Double getValueAt(double[][] d, double x, double y);
	public Double getValueAt(double[][][] d, double x, double y, double z);
}
