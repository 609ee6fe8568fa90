package fr.ixsadex.synopsis.client.geometry.geometry3d;

public class Sphere3D {
	public Point3D center;
	public double radius;
	
	public Sphere3D(Point3D center, double radius) {
		this.center=center;
		this.radius=radius;
	}
	
	public Point3D[] intersect(Line3D ray, Point3D result1, Point3D result2){
		return Geometry3D.intersect(this, ray, result1, result2);
	}
	
	/**
	 * Génération de la sphere solide sous forme de triplets génériques (x,y,z)
	 * @param nbLat (nb de latitudes)
	 * @param nbLon (nb de longitudes)
	 * @return un tableau de vertices (x,y,z) de la sphere suivant le maillage défini par nbLat et nbLon
	 */
	public static float[] generateVertices(int nbLat, int nbLon){
		// The sphere has unit radius and sits at the origin. Example: nbLat=2, nbLon=4 gives theta
		// in {-π,-π/2,0,π/2,π} and phi in {-π/2,0,π/2}, from the south pole to the north pole.
		double dLat=Math.PI/nbLat;	// latitudes
		double dLon=2.*Math.PI/nbLon;// longitudes
		int n_vertices=(nbLon+1)*(nbLat+1);
		float[] vertices=new float[n_vertices * 3];
		
		for(int i=0; i<=nbLon; i++){
			double theta=i*dLon - Math.PI;
			double cost=Math.cos(theta); 
			double sint=Math.sin(theta); 
			for(int j=0; j<=nbLat; j++){
				double phi=j*dLat - Math.PI/2;
				double cosp=Math.cos(phi); 
				// Vertices are stored latitude by latitude, with nbLon+1 per row (the seam twice).
				int id=j*(nbLon+1)+i;
				vertices[3*id+0]=(float)(cost*cosp); // x
				vertices[3*id+1]=(float)(sint*cosp); // y
				vertices[3*id+2]=(float)Math.sin(phi); // z
			}
		}
		return vertices;
	}
	
	
	
}
