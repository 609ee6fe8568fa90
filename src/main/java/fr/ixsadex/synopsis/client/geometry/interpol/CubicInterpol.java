/*
 * Samples 1D, 2D and 3D double or float grids at fractional positions with the Catmull-Rom cubic
 * through four neighbouring samples. A public getValueAt range-checks the position, floors each
 * coordinate and passes the fraction with the floored index minus one to the private mix of the
 * same rank. That mix interpolates along its outer axis by calling the next lower rank for each
 * slice it needs. Near an edge, where four samples are missing, it uses a straight line between
 * the two middle samples.
 */
package fr.ixsadex.synopsis.client.geometry.interpol;

public final class CubicInterpol {
	private CubicInterpol(){}
	
	/**
	 * Catmull-Rom cubic in Horner form: it gives a1 at z=0 and a2 at z=1, while a0 and a3 shape
	 * the slopes.
	 */
	public static float mix(float a0, float a1, float a2, float a3, float z){
		return a1+0.5f*z*(a2-a0
				+z*(2.0f*a0-5.0f*a1+4.0f*a2-a3
						+z*(3.0f*(a1-a2)+a3-a0)
						));
	}
	public static double mix(double a0, double a1, double a2, double a3, double z){
		return a1+0.5*z*(a2-a0
				+z*(2.0*a0-5.0*a1+4.0*a2-a3
						+z*(3.0*(a1-a2)+a3-a0)
						));
	}
	/**
	 * p[idz] to p[idz+3] form the window and z lies in [0,1). A zero fraction returns the sample
	 * directly, which keeps the last index from reading past the end. Example with length 5: x=2.5
	 * gives idz=1 and the cubic over p[1..4]. x=0.5 (idz=-1) and x=3.5 (idz=2) fall back to linear
	 * interpolation.
	 */
	private static double mix(double[] p, double z, int idz){
		if(z==0)
			return p[idz+1];
		else{
			if(idz<0 || idz>p.length-4)
				return p[idz+1]+z*(p[idz+2]-p[idz+1]);
			return p[idz+1]+0.5*z*(p[idz+2]-p[idz]
					+z*(2.0*p[idz]-5.0*p[idz+1]+4.0*p[idz+2]-p[idz+3]
							+z*(3.0*(p[idz+1]-p[idz+2])+p[idz+3]-p[idz])
							));
		}
	}

	/**
	 * Reduces each needed row along z, then combines them along y with the same cubic or edge
	 * fallback. With y==0 only one row is evaluated.
	 */
	private static double mix(double[][] p, double y, double z, int idy, int idz){
		if(y==0)
			return mix(p[idy+1], z, idz);
		else{
			double a1=mix(p[idy+1],z,idz);
			double a2=mix(p[idy+2],z,idz);
			if(idy<0 || idy>p.length-4)
				return a1 + y * (a2 - a1);
			double a0=mix(p[idy],z,idz);
			double a3=mix(p[idy+3],z,idz);
			return a1+0.5*y*(a2-a0
					+y*(2.0*a0-5.0*a1+4.0*a2-a3
							+y*(3.0*(a1-a2)+a3-a0)));
		}
	}

	private static double mix(double[][][] p, double x, double y, double z, int idx, int idy, int idz){
		if(x==0)
			return mix(p[idx+1], y, z, idy, idz);
		else{
			double a1=mix(p[idx+1],y,z,idy,idz);
			double a2=mix(p[idx+2],y,z,idy,idz);
			if(idx<0 || idx>p.length-4)
				return a1 + x * (a2 - a1);
			double a0=mix(p[idx], y,z,idy,idz);
			double a3=mix(p[idx+3], y,z,idy,idz);
			return a1+0.5*x*(a2-a0
					+x*(2.0*a0-5.0*a1+4.0*a2-a3
							+x*(3.0*(a1-a2)+a3-a0)));
		}
	}
	
	/**
	 * Returns null outside [0, length-1]; ix-1 is passed so the sample window starts one before
	 * the floored index.
	 */
	public static Double getValueAt(double[] data, double x){
		if(x<0)
			return null;
		if(x>data.length-1)
			return null;
		int ix=(int)Math.floor(x);
		return mix(data, x-ix,ix-1);
	}
	
	public static Double getValueAt(double[][] data, double x, double y){
		if(x<0 || y<0)
			return null;
		// Inner lengths are read from data[0] only, so the grid is taken as rectangular.
		if(x>data.length-1 || y>data[0].length-1)
			return null;
		int ix=(int)Math.floor(x);
		int iy=(int)Math.floor(y);
		return mix(data,x-ix,y-iy,ix-1,iy-1);
	}
	
	public static Double getValueAt(double[][][] data, double x, double y, double z){
		if(x<0 || y<0 || z<0)
			return null;
		if(x>data.length-1 || y>data[0].length-1 || z>data[0][0].length-1)
			return null;
		int ix=(int)Math.floor(x);
		int iy=(int)Math.floor(y);
		int iz=(int)Math.floor(z);
		return mix(data,x-ix,y-iy,z-iz,ix-1,iy-1,iz-1);
	}

	// FLOAT
	private static float mix(float[] p, float z, int idz){
		// Float counterpart of the 1D double mix, with the same window, zero-fraction shortcut and
		// edge fallback.
		if(z==0)
			return p[idz+1];
		else{
			if(idz<0 || idz>p.length-4)
				return p[idz+1]+z*(p[idz+2]-p[idz+1]);

			return p[idz+1]+0.5f*z*(p[idz+2]-p[idz]
					+z*(2.0f*p[idz]-5.0f*p[idz+1]+4.0f*p[idz+2]-p[idz+3]
							+z*(3.0f*(p[idz+1]-p[idz+2])+p[idz+3]-p[idz])
							));
		}
	}

	private static float mix(float[][] p, float y, float z, int idy, int idz){
		if(y==0)
			return mix(p[idy+1], z, idz);
		else{
			float a1=mix(p[idy+1],z,idz);
			float a2=mix(p[idy+2],z,idz);
			if(idy<0 || idy>p.length-4)
				return a1 + y * (a2 - a1);

			float a0=mix(p[idy],z,idz);
			float a3=mix(p[idy+3],z,idz);
			return a1+0.5f*y*(a2-a0
					+y*(2.0f*a0-5.0f*a1+4.0f*a2-a3
							+y*(3.0f*(a1-a2)+a3-a0)));
		}
	}

	private static float mix(float[][][] p, float x, float y, float z, int idx, int idy, int idz){
		if(x==0)
			return mix(p[idx+1], y, z, idy, idz);
		else{
			float a1=mix(p[idx+1],y,z,idy,idz);
			float a2=mix(p[idx+2],y,z,idy,idz);
			if(idx<0 || idx>p.length-4)
				return a1 + x * (a2 - a1);

			float a0=mix(p[idx], y,z,idy,idz);
			float a3=mix(p[idx+3], y,z,idy,idz);
			return a1+0.5f*x*(a2-a0
					+x*(2.0f*a0-5.0f*a1+4.0f*a2-a3
							+x*(3.0f*(a1-a2)+a3-a0)));
		}
	}
	
	public static Float getValueAt(float[] data, float x){
		if(x<0)
			return null;
		if(x>data.length-1)
			return null;
		int ix=(int)Math.floor(x);
		return mix(data, x-ix,ix-1);
	}
	
	public static Float getValueAt(float[][] data, float x, float y){
		if(x<0 || y<0)
			return null;
		if(x>data.length-1 || y>data[0].length-1)
			return null;
		int ix=(int)Math.floor(x);
		int iy=(int)Math.floor(y);
		return mix(data,x-ix,y-iy,ix-1,iy-1);
	}
	
	public static Float getValueAt(float[][][] data, float x, float y, float z){
		if(x<0 || y<0 || z<0)
			return null;
		if(x>data.length-1 || y>data[0].length-1 || z>data[0][0].length-1)
			return null;
		int ix=(int)Math.floor(x);
		int iy=(int)Math.floor(y);
		int iz=(int)Math.floor(z);
		return mix(data,x-ix,y-iy,z-iz,ix-1,iy-1,iz-1);
	}
}
