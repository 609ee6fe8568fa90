package fr.ixsadex.synopsis.client.geometry.geometry3d;

/**
 * Components q0..q3 are public and changed in place; q0 is the scalar part. Methods with an out
 * argument write into it and return it. rotate, rotateAroundCenter and ToRMat assume unit length.
 */
public class Quaternion {
	public double q0, q1, q2, q3;
	
	public Quaternion(double q0, double q1, double q2, double q3) {
		this.q0 = q0; this.q1 = q1; this.q2 = q2; this.q3 = q3;
	}
	
	public Quaternion(double q0, double q1, double q2, double q3, boolean normalize) {
		this(q0,q1,q2,q3);
		if (normalize)
			normalize();
	}
	
	/**
	 * A zero quaternion is left unchanged rather than divided by zero into NaN.
	 */
	public void normalize() {	
		double l = Math.sqrt(q0*q0 + q1*q1 + q2*q2 + q3*q3);
		if (l != 0) {
			q0 /= l; q1 /= l; q2 /= l; q3 /= l;
		}
	}
	
	/**
	 * The axis length is divided out, so the axis need not be unit but must be non-zero. The half
	 * angle is negated, and rotate's sign convention undoes this, so rotate turns by +angle about
	 * axis.
	 */
	public Quaternion(Vector3D axis, double angle) {
		double norm = axis.length();
		double halfAngle = -0.5 * angle;
		double coeff = Math.sin(halfAngle) / norm;
		
		q0 = Math.cos(halfAngle);
		q1 = coeff * axis.x;
		q2 = coeff * axis.y;
		q3 = coeff * axis.z;
	}
	
	/**
	 * The diagonal uses 2(q0²+qi²)-1, which equals 1-2(qj²+qk²) only for a unit quaternion.
	 */
	public Matrice3D ToRMat(Matrice3D out){
		double q0q0=q0*q0;
		double q0q1=q0*q1;
		double q0q2=q0*q2;
		double q0q3=q0*q3;
		double q1q1=q1*q1;
		double q1q2=q1*q2;
		double q1q3=q1*q3;
		double q2q2=q2*q2;
		double q2q3=q2*q3;
		double q3q3=q3*q3;
		out.coeff[0][0]=2.*(q0q0+q1q1)-1.;
		out.coeff[1][0]=2.*(q1q2-q0q3);
		out.coeff[2][0]=2.*(q1q3+q0q2);
		out.coeff[0][1]=2.*(q1q2+q0q3);
		out.coeff[1][1]=2.*(q0q0+q2q2)-1.;
		out.coeff[2][1]=2.*(q2q3-q0q1);
		out.coeff[0][2]=2.*(q1q3-q0q2);
		out.coeff[1][2]=2.*(q2q3+q0q1);
		out.coeff[2][2]=2.*(q0q0+q3q3)-1.;
		return out;
	}
	
	/**
	 * u is copied to locals before out_v is written, so out_v may be u itself.
	 */
	public Vector3D rotate(Vector3D u, Vector3D out_v) {   
		double x=u.x, y=u.y, z=u.z;     
		double s=q1 * x + q2 * y + q3 * z;
		out_v.x = 2. * (q0 * (x*q0 - (q2*z - q3*y)) + s * q1) - x;
		out_v.y = 2. * (q0 * (y*q0 - (q3*x - q1*z)) + s * q2) - y;
		out_v.z = 2. * (q0 * (z*q0 - (q1*y - q2*x)) + s * q3) - z;
		return out_v;
	} 
	
	/**
	 * out_v may be u but not c, because c is read again after out_v has been overwritten.
	 */
	public Point3D rotateAroundCenter(Point3D c, Point3D u, Point3D out_v){
		out_v.x=u.x-c.x;
		out_v.y=u.y-c.y;
		out_v.z=u.z-c.z;
		rotate(out_v, out_v);
		out_v.x+=c.x;
		out_v.y+=c.y;
		out_v.z+=c.z;
		return out_v;
	}

	/**
	 * Returns null when either vector has zero length.
	 */
	public static Quaternion findRotation(Vector3D u, Vector3D v) {
		double normProduct = u.length()*v.length();
		if(normProduct == 0)
			return null;
		double dot = Vector3D.dot(u,v);
		double q0, coeff;
		// A cosine within about 2e-15 of -1 counts as opposite. Past this point coeff divides by
		// q0, which tends to 0 here.
		if (dot < -0.999999999999998 * normProduct){
			// opposite vectors: 180deg rotation about a unit axis perpendicular to u, taken in
			// the xy plane unless u lies closer to z than to x
			Vector3D w = Math.abs(u.z) > Math.abs(u.x) ? new Vector3D(0, -u.z, u.y, true) : new Vector3D(-u.y, u.x, 0, true);
			return new Quaternion(0,-w.x,-w.y,-w.z);
		}
		// Example: u=(1,0,0), v=(0,1,0) gives q0=0.7071, coeff=0.7071, v×u=(0,0,-1) and
		// q=(0.7071,0,0,-0.7071). rotate(u) then gives v.
		q0 = Math.sqrt(0.5*(1 + dot/normProduct));
		coeff = 1./(2.*q0*normProduct);
		Vector3D axis = Vector3D.cross(v,u,new Vector3D());
		return new Quaternion(q0, coeff * axis.x, coeff * axis.y, coeff * axis.z, true);
	} 

	/**
	 * Results go to locals first, so out may be q1 or q2. rotate with the product turns as q1, then
	 * q2.
	 */
	public static Quaternion Multiply(Quaternion q1,Quaternion q2, Quaternion out) {
	    double z0 =  q1.q0*q2.q0 - q1.q1*q2.q1 - q1.q2*q2.q2 - q1.q3*q2.q3;
	    double z1 =  q1.q0*q2.q1 + q1.q1*q2.q0 + q1.q2*q2.q3 - q1.q3*q2.q2;
	    double z2 =  q1.q0*q2.q2 - q1.q1*q2.q3 + q1.q2*q2.q0 + q1.q3*q2.q1;
	    double z3 =  q1.q0*q2.q3 + q1.q1*q2.q2 - q1.q2*q2.q1 + q1.q3*q2.q0;
	    out.q0=z0;
	    out.q1=z1;
	    out.q2=z2;
	    out.q3=z3;
		return out;
	}
	
	/**
	 * Calcul d'un quaternion normalisé à partir d'angles d'Euler (x, y, z) en radians
	 */
	public static Quaternion fromEuler(Vector3D attitude){
		double a1 = .5 * attitude.y,
				a2 = .5 * (attitude.x - attitude.z),
				a3 = .5 * (attitude.x + attitude.z),
				b1 = Math.sin(a1),
				b2 = Math.cos(a1);
		return new Quaternion(
				b2*Math.cos(a3),
				b1*Math.cos(a2),
				b1*Math.sin(a2),
				b2*Math.sin(a3), true);
	}
}
