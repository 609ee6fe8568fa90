/*
 * Linear, bilinear and trilinear sampling of double, Double and float grids at fractional
 * positions. Each public getValueAt rejects positions outside [0, length-1], floors every
 * coordinate and passes the fractions and indices to the private mix of the same rank. That mix
 * blends two neighbouring slices along its outer axis after reducing each one with the next lower
 * rank.
 */
package fr.ixsadex.synopsis.client.geometry.interpol;

public final class LinearInterpol {
	private LinearInterpol(){}

	/**
	 * Blends p[iz] and p[iz+1] by z. A zero fraction returns p[iz] alone, so a position exactly on
	 * the last index never reads p[iz+1]. Example: p={10,20,30} and x=1.25 give iz=1, z=0.25 and
	 * 20+0.25*(30-20)=22.5. x=2 returns 30.
	 */
	private static double mix(double[] p, double z, int iz){
		if(z==0)
			return p[iz];
		else
			return p[iz] + z * (p[iz+1] - p[iz]);
	}

	/**
	 * The first fraction and index walk the outer array and the second pair walks the inner one.
	 * With y==0 only a single row is read.
	 */
	private static double mix(double[][] p, double y, double z, int iy, int iz){
		if(y==0)
			return mix(p[iy], z, iz);
		else{
			double a0=mix(p[iy],z,iz);
			double a1=mix(p[iy+1],z,iz);
			return a0 + y * (a1 - a0);
		}
	}

	/**
	 * Reduces slice ix, and also slice ix+1 unless x is zero, with the 2D mix, then blends the
	 * two. Up to eight samples feed one result.
	 */
	private static double mix(double[][][] p, double x, double y, double z, int ix, int iy, int iz){
		if(x==0)
			return mix(p[ix], y, z, iy, iz);
		else{
			double a0=mix(p[ix], y, z, iy, iz);
			double a1=mix(p[ix+1], y, z, iy, iz);
			return a0 + x * (a1 - a0);
		}
	}

	public static Double getValueAt(double[] data, double x){
		if(x<0)
			return null;
		if(x>data.length-1)
			return null;
		int ix=(int)Math.floor(x);
		return mix(data, x-ix,ix);
	}
	
	public static Double getValueAt(double[][] data, double x, double y){
		if(x<0 || y<0)
			return null;
		// Inner bounds come from data[0] only, so rows are taken to have equal length.
		if(x>data.length-1 || y>data[0].length-1)
			return null;
		int ix=(int)Math.floor(x);
		int iy=(int)Math.floor(y);
		return mix(data,x-ix, y-iy,ix,iy);
	}
	
	public static Double getValueAt(double[][][] data, double x, double y, double z){
		if(x<0 || y<0 || z<0)
			return null;
		if(x>data.length-1 || y>data[0].length-1 || z>data[0][0].length-1)
			return null;
		int ix=(int)Math.floor(x);
		int iy=(int)Math.floor(y);
		int iz=(int)Math.floor(z);
		return mix(data,x-ix,y-iy,z-iz,ix,iy,iz);
	}

	/**
	 * The Double versions unbox every sample they read, so a null element inside the read window
	 * throws NullPointerException.
	 */
	private static double mix(Double[] p, double z, int iz){
		if(z==0)
			return p[iz];
		else
			return p[iz] + z * (p[iz+1] - p[iz]);
	}

	private static double mix(Double[][] p, double y, double z, int iy, int iz){
		if(y==0)
			return mix(p[iy], z, iz);
		else{
			double a0=mix(p[iy],z,iz);
			double a1=mix(p[iy+1],z,iz);
			return a0 + y * (a1 - a0);
		}
	}

	private static double mix(Double[][][] p, double x, double y, double z, int ix, int iy, int iz){
		if(x==0)
			return mix(p[ix], y, z, iy, iz);
		else{
			double a0=mix(p[ix], y, z, iy, iz);
			double a1=mix(p[ix+1], y, z, iy, iz);
			return a0 + x * (a1 - a0);
		}
	}

	/**
	 * Returns null rather than throwing when x is outside [0, length-1].
	 */
	public static Double getValueAt(Double[] data, double x){
		if(x<0)
			return null;
		if(x>data.length-1)
			return null;
		int ix=(int)Math.floor(x);
		return mix(data, x-ix,ix);
	}

	public static Double getValueAt(Double[][] data, double x, double y){
		if(x<0 || y<0)
			return null;
		if(x>data.length-1 || y>data[0].length-1)
			return null;
		int ix=(int)Math.floor(x);
		int iy=(int)Math.floor(y);
		return mix(data,x-ix, y-iy,ix,iy);
	}

	public static Double getValueAt(Double[][][] data, double x, double y, double z){
		if(x<0 || y<0 || z<0)
			return null;
		if(x>data.length-1 || y>data[0].length-1 || z>data[0][0].length-1)
			return null;
		int ix=(int)Math.floor(x);
		int iy=(int)Math.floor(y);
		int iz=(int)Math.floor(z);
		return mix(data,x-ix,y-iy,z-iz,ix,iy,iz);
	}

	/*
	 FLOAT
	 */

	private static float mix(float[] p, float z, int iz) {
		if(z==0.0f)
			return p[iz];
		else
			return p[iz]+z*(p[iz+1] - p[iz]);
	}

	private static float mix(float[][] p, float y, float z, int iy, int iz) {
		if(y==0.0f)
			return mix(p[iy], z, iz);
		else{
			float a0=mix(p[iy],z,iz);
			float a1=mix(p[iy+1],z,iz);
			return a0 + y * (a1 - a0);
		}
	}

	private static float mix(float[][][] p, float x,float y,float z, int ix,int iy,int iz) {
		if(x==0.0f)
			return mix(p[ix], y, z, iy, iz);
		else{
			float a0=mix(p[ix], y, z, iy, iz);
			float a1=mix(p[ix+1], y, z, iy, iz);
			return a0 + x * (a1 - a0);
		}
	}

	public static Float getValueAt(float[] data, float x){
		if(x<0)
			return null;
		if(x>data.length-1)
			return null;
		int ix=(int)Math.floor(x);
		return mix(data, x-ix,ix);
	}
	
	public static Float getValueAt(float[][] data, float x, float y){
		if(x<0 || y<0)
			return null;
		if(x>data.length-1 || y>data[0].length-1)
			return null;
		int ix=(int)Math.floor(x);
		int iy=(int)Math.floor(y);
		return mix(data,x-ix,y-iy,ix,iy);
	}
	
	/**
	 * Float version of the 3D lookup; the result is autoboxed to Float.
	 */
	public static Float getValueAt(float[][][] data, float x, float y, float z){
		if(x<0 || y<0 || z<0)
			return null;
		if(x>data.length-1 || y>data[0].length-1 || z>data[0][0].length-1)
			return null;
		int ix=(int)Math.floor(x);
		int iy=(int)Math.floor(y);
		int iz=(int)Math.floor(z);
		return mix(data,x-ix,y-iy,z-iz,ix,iy,iz);
	}

}
