package fr.ixsadex.synopsis.client.geometry.geometry3d;

/**
 * Triangle mesh over a grid of faces, as Mesh2D; vertices are stored as interleaved x,y,z triples.
 */
public class Mesh3D {

    final public float[] vertices;
    final public int[][][] faces;

    public Mesh3D(float[] vertexCoords, int[][][] faceIndices) {
        this.vertices = vertexCoords;
        this.faces = faceIndices;
    }
}
