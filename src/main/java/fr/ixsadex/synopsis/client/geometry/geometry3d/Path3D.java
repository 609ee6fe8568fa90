/*
 * Stores a 3D path as two parallel growable arrays: one segment type per entry, plus an x, y, z
 * float triple for each move or line and none for a close. The iterator walks both arrays with its
 * own cursors, moves the coordinate cursor past moves and lines only, and can map each point
 * through a Base3D as it is read.
 */
package fr.ixsadex.synopsis.client.geometry.geometry3d;

import java.awt.geom.PathIterator;
import java.util.Arrays;

/**
 * Chemin 3D fait de segments, comme java.awt.geom.Path2D.Float avec trois coordonnees par point.
 */
public class Path3D {

    /**
     * Starts with room for ten entries and ten points; append doubles either array when it is
     * full.
     */
    private byte[] types = new byte[10];
    private float[] coords = new float[30];
    private int numTypes, numCoords;

    public Path3D() {
    }

    /**
     * Copy of src with its points expressed in base.
     */
    public Path3D(final Path3D src, final Base3D base) {
        // The arrays are trimmed to the lengths src actually uses, and only numCoords / 3 points
        // are transformed.
        types = Arrays.copyOf(src.types, src.numTypes);
        coords = new float[src.numCoords];
        numTypes = src.numTypes;
        numCoords = src.numCoords;
        base.transform(src.coords, 0, coords, 0, numCoords / 3);
    }

    /**
     * The coordinates are copied, so pt may be reused by the caller.
     */
    public void moveTo(final Point3D pt) {
        append(PathIterator.SEG_MOVETO, pt);
    }

    public void lineTo(final Point3D pt) {
        append(PathIterator.SEG_LINETO, pt);
    }

    public void closePath() {
        append(PathIterator.SEG_CLOSE, null);
    }

    private void append(int type, final Point3D pt) {
        if (numTypes == types.length) {
            types = Arrays.copyOf(types, numTypes * 2);
        }
        types[numTypes++] = (byte) type;
        if (pt != null) {
            if (numCoords + 3 > coords.length) {
                coords = Arrays.copyOf(coords, coords.length * 2);
            }
            // Stored as float, so coordinates keep about seven significant digits.
            coords[numCoords++] = (float) pt.x;
            coords[numCoords++] = (float) pt.y;
            coords[numCoords++] = (float) pt.z;
        }
    }

    /**
     * Segments with x, y, z in coords[0..2]; with a non-null base the points are expressed in it.
     */
    public PathIterator getPathIterator(final Base3D base) {
        return new PathIterator() {
            // The cursors belong to each iterator, but the path arrays are read live at every
            // call.
            int typeIdx, coordIdx;

            @Override
            public int getWindingRule() {
                return WIND_NON_ZERO;
            }

            @Override
            public boolean isDone() {
                return typeIdx >= numTypes;
            }

            @Override
            public void next() {
                // Only moves and lines own a triple, so the coordinate cursor skips three floats
                // for them alone.
                if (types[typeIdx++] != SEG_CLOSE) {
                    coordIdx += 3;
                }
            }

            @Override
            public int currentSegment(float[] out) {
                // For a close, out is left untouched and only the type is returned.
                if (types[typeIdx] != SEG_CLOSE) {
                    if (base == null) {
                        System.arraycopy(coords, coordIdx, out, 0, 3);
                    } else {
                        // Transforms the single point at coordIdx into out[0..2].
                        base.transform(coords, coordIdx, out, 0, 1);
                    }
                }
                return types[typeIdx];
            }

            @Override
            public int currentSegment(double[] out) {
                if (types[typeIdx] != SEG_CLOSE) {
                    if (base == null) {
                        for (int i = 0; i < 3; i++) {
                            out[i] = coords[coordIdx + i];
                        }
                    } else {
                        base.transform(coords, coordIdx, out, 0, 1);
                    }
                }
                return types[typeIdx];
            }
        };
    }
}
