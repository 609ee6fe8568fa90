/*
 * Draws a 2D wireframe mesh stored as a flat coordinate array plus a grid of vertex-index triples,
 * one triangle per cell. render skips any triangle that has a vertex flagged as unusable.
 */
package fr.ixsadex.synopsis.client.geometry.geometry2d;

import java.awt.Graphics;

public class Mesh2D {
    
    /**
     * Vertex i has x at index 2i and y at 2i+1. An x equal to Float.MAX_VALUE marks the vertex as
     * unusable.
     */
    final public float[] vertices;
    /**
     * faces[uid][vid] holds vertex indices, and only the first three are read.
     */
    final public int[][][] faces;
    
    public Mesh2D(float[] vertexCoords, int[][][] faceIndices) {
        this.vertices = vertexCoords;
        this.faces = faceIndices;
    }
    
    public boolean isFaceValid(int uid, int vid) {
        return (vertices[faces[uid][vid][0]*2]!=Float.MAX_VALUE)
                && vertices[faces[uid][vid][1]*2]!=Float.MAX_VALUE
                && vertices[faces[uid][vid][2]*2]!=Float.MAX_VALUE;
    }
    
    public void render(Graphics g) {
        for(int uid=0; uid< faces.length; uid++) {
            // Every row is walked up to faces[0].length, so each row needs at least that many
            // cells.
            for(int vid=0; vid< faces[0].length; vid++) {
                if (isFaceValid(uid,vid)) {
                    int[] quad = faces[uid][vid];
                    // Coordinates are truncated to int pixel positions.
                    g.drawLine((int)vertices[quad[0]*2], (int)vertices[quad[0]*2+1], (int)vertices[quad[1]*2], (int)vertices[quad[1]*2+1]);
                    g.drawLine((int)vertices[quad[1]*2], (int)vertices[quad[1]*2+1], (int)vertices[quad[2]*2], (int)vertices[quad[2]*2+1]);
                    g.drawLine((int)vertices[quad[2]*2], (int)vertices[quad[2]*2+1], (int)vertices[quad[0]*2], (int)vertices[quad[0]*2+1]);
                }
            }
        }
    }
    
}
