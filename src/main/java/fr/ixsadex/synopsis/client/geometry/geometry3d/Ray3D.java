/*
 * A half-line on top of Line3D: the constructors pass straight to Line3D, plane hits go to
 * Geometry3D, and positions behind the origin are refused.
 */
package fr.ixsadex.synopsis.client.geometry.geometry3d;

/**
 * Rayon
 */
public class Ray3D extends Line3D {
	public Ray3D(){
		super(new Point3D(), new Vector3D());
	}
	
	public Ray3D(Point3D origin, Point3D ptDirection) {
		super(origin,ptDirection);
	}
	
	public Ray3D(Point3D origin, Vector3D direction) {
		super(origin,direction);
	}
	
	@Override
	public Point3D intersect(Plane3D p, Point3D result){
		return Geometry3D.intersect(this, p, result);
	}
	
	@Override
	public Point3D getParametricPosition(double k, Point3D result) {
		// A negative k lies behind the origin, so null is returned and result is left untouched.
		if(k<0){
			return null;
		}else{
			return super.getParametricPosition(k, result);
		}
	}
}
