/*
 * Draws three demos side by side in a 900 by 300 image and saves it as PNG: the cells
 * ZoneMaker.getCells cuts from a square, filled and with their areas printed; a quarter circle
 * filled from a PenStroke outline; and a sphere grid projected by Camera3D and drawn as a Mesh2D.
 * The Graphics2D transform carries over between the steps, so each step sets it before drawing.
 */
import fr.ixsadex.synopsis.client.geometry.geometry2d.Mesh2D;
import fr.ixsadex.synopsis.client.geometry.geometry2d.ZoneMaker;
import fr.ixsadex.synopsis.client.geometry.geometry2d.parametric.ParametricPath2D;
import fr.ixsadex.synopsis.client.geometry.geometry3d.Camera3D;
import fr.ixsadex.synopsis.client.geometry.geometry3d.Mesh3D;
import fr.ixsadex.synopsis.client.geometry.geometry3d.Point3D;
import fr.ixsadex.synopsis.client.geometry.geometry3d.Sphere3D;
import fr.ixsadex.synopsis.client.geometry.geometry3d.Vector3D;
import fr.ixsadex.synopsis.client.geometry.stroke.PenStroke;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Cuts a square into cells, outlines a curve with a pen and projects a sphere, then draws all
 * three into example.png.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        BufferedImage img = new BufferedImage(900, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();

        // 1. the square (0,0,100,100) cut by the lines y = 30 and x = 60
        List<ParametricPath2D> lines = List.of(
                new ParametricPath2D(new Line2D.Double(-10, 30, 110, 30)),
                new ParametricPath2D(new Line2D.Double(60, -10, 60, 110)));
        // Translate first, then scale: a square point (x, y) lands at (50 + 2x, 50 + 2y), so the
        // square covers 50 to 250.
        g.translate(50, 50);
        g.scale(2, 2);
        for (ZoneMaker.Contour cell : ZoneMaker.getCells(lines, new Rectangle2D.Double(0, 0, 100, 100))) {
            if (cell.isIntern()) {
                // For these two straight cuts the printed areas are 1200, 1800, 2800 and 4200 in
                // some order: 30 by 40, 30 by 60, 70 by 40 and 70 by 60.
                System.out.println("cell area = " + area(cell.getPath2D().getPathIterator(null, 0.1)));
                g.setColor(new Color(Color.HSBtoRGB(cell.pathId / 8f, 0.6f, 0.9f)));
                g.fill(cell.getPath2D());
            }
        }

        // 2. a quarter circle outlined by a pen 2 wide at its ends and 2 + 3 at its middle
        g.setTransform(new java.awt.geom.AffineTransform());
        g.setColor(Color.WHITE);
        // The box (300, 50, 400, 400) gives centre (500, 250) and radius 200, so starting at 90
        // degrees and sweeping 90 runs from (500, 50) to (300, 250), inside the middle panel.
        g.fill(new PenStroke(2, 3).createStrokedShape(new Arc2D.Double(300, 50, 400, 400, 90, 90, Arc2D.OPEN)));

        // 3. a unit sphere seen from 4 units away, drawn as a wireframe
        int nbLat = 12, nbLon = 24;
        int[][][] faces = new int[nbLat][nbLon][];
        for (int j = 0; j < nbLat; j++) {
            for (int i = 0; i < nbLon; i++) {
                // The indices assume rows of nbLon + 1 vertices; for j = 1, i = 2 the triangle is
                // {27, 28, 52}: a vertex, its row neighbour and the vertex below it.
                int id = j * (nbLon + 1) + i;
                faces[j][i] = new int[]{id, id + 1, id + nbLon + 1};
            }
        }
        Point3D eye = new Point3D();
        eye.set(0, -4, 1);
        Camera3D cam = new Camera3D(eye, new Point3D(), new Vector3D(0, 0, 1), 3, 300, 300);
        Mesh2D mesh = cam.mesh3DtoScreen(new Mesh3D(Sphere3D.generateVertices(nbLat, nbLon), faces));
        g.translate(600, 0);
        g.setColor(Color.CYAN);
        mesh.render(g);

        File out = new File("example.png");
        ImageIO.write(img, "png", out);
        System.out.println("wrote " + out.getAbsolutePath());
    }

    /** Shoelace formula over a flattened outline. */
    static double area(PathIterator it) {
        double[] c = new double[6];
        double sum = 0, x0 = 0, y0 = 0, px = 0, py = 0;
        for (; !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            // A close carries no coordinates, so the subpath start stands in and adds the edge
            // back to it.
            if (type == PathIterator.SEG_CLOSE) {
                c[0] = x0;
                c[1] = y0;
            }
            if (type == PathIterator.SEG_MOVETO) {
                x0 = c[0];
                y0 = c[1];
            } else {
                // Each edge adds px * y - x * py; the square (0,0), (10,0), (10,10), (0,10) with
                // its close adds 0, 100, 100 and 0, so the area is 100.
                sum += px * c[1] - c[0] * py;
            }
            px = c[0];
            py = c[1];
        }
        // Signed sums of all subpaths are added before abs is taken, so the winding direction of a
        // single outline does not matter.
        return Math.abs(sum / 2);
    }
}
