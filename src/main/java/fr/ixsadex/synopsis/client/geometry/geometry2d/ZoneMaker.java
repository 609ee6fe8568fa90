/*
 * Splits a bounded region into the faces formed by crossing parametric paths and returns each
 * closed face as a Contour. Paths are clipped to a slightly enlarged box and become cut lines, and
 * the bounding shape is added as one more cut line. Each kept intersection becomes a Crossroads,
 * shared by one Location on each line through it. Consecutive Locations along a line give a pair
 * of opposite Routes, and faces are traced by taking the most clockwise turn at each crossroads
 * until the walk returns to its start. Faces are then classed as outer or inner against the face
 * across each route, and outer faces are nested into a hole tree by point containment.
 */
package fr.ixsadex.synopsis.client.geometry.geometry2d;

import fr.ixsadex.synopsis.client.geometry.geometry2d.parametric.ParametricCurve2D;
import fr.ixsadex.synopsis.client.geometry.geometry2d.parametric.ParametricPath2D;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ZoneMaker {
    
    /**
     * Give the surfaces defined by an list of ParametricPath2D intersecting each others,
     * with a specified bounding zone (paths clipped inside)
     */
    public static List<Contour> getCells(List<ParametricPath2D> paths, Shape boundingShape) {
        
        // The bounds grown by 2 on every side, so that the clipped ends lie outside the bound and
        // still cross it.
        final Rectangle2D boundingSh = boundingShape.getBounds2D();
        boundingSh.setRect(boundingSh.getX() - 2, boundingSh.getY() - 2, boundingSh.getWidth() + 4, boundingSh.getHeight() + 4);
        
        //
        // Split paths into a list of split and valid bounded cutlines
        List<CutLine> lines = new ArrayList();
        for(ParametricPath2D path : paths) {
            // Clipping can return several pieces per path, and each piece becomes its own cut
            // line.
            for (ParametricPath2D clipped : path.clip(boundingSh)) {
                lines.add(new CutLine(clipped));
            }
        }
        
        // The enlarged box is used only for clipping; intersections are filtered with the original
        // shape.
        return getCellsFromCutLines(lines, boundingShape);
    }
    
    
    private static List<Contour> getCellsFromCutLines(List<CutLine> cutLines, Shape boundingShape) {
        
        
        // The boundary is a cut line too, so its edges close off faces like any path.
        CutLine boundingCutLine = new CutLine(boundingShape);
        cutLines.add(boundingCutLine);
        
        final Crossroads crossroads = new Crossroads();
        // Both ends of the boundary share one Crossroads, so its first and last routes meet and
        // the outline forms a loop.
        boundingCutLine.mapLocations.put(0., new Location(crossroads, boundingCutLine, 0.));
        boundingCutLine.mapLocations.put((double) boundingCutLine.size(), new Location(crossroads, boundingCutLine, boundingCutLine.size()));
        
        // Ids restart at 0 on each call, so pathId is unique only among contours built in the same
        // call, including the superRoot below.
        Contour.globalPathId = 0;
        
        //
        // Finding all intersections and fill the routes/crossroads structure of each cutLine
        for (int ii=0; ii<cutLines.size(); ii++) {
            // jj starts at ii, so each line is also tested against itself and each unordered pair
            // is tested once.
            for (int jj=ii; jj<cutLines.size(); jj++) {
                cutLines.get(ii).computeIntersections(cutLines.get(jj), boundingCutLine, boundingShape);
            }
        }
        
        //
        // Creating all routes
        List<Route> allRoutes = new ArrayList();
        for (CutLine cutLine : cutLines) {
            // Routes are built only after every intersection is recorded, because createRoutes
            // links neighbouring Locations.
            createRoutes(cutLine, allRoutes);
        }
        
        //
        // find heads surfaces
        List<Contour> surfaces = new ArrayList();
        for (int ii=0; ii<allRoutes.size(); ii++) {
            Route r = allRoutes.get(ii);
            // Skips routes that are already claimed or marked invalid. Open walks also claim their
            // routes, so those routes never start another face.
            if (r.contour==null && r.isValid) {
                Contour pat = findPath(r);
                // A null result means findPath invalidated a route pair. Stepping ii back retries
                // the same start, and the new walk avoids those routes.
                if (pat==null)
                    ii--;
                else if (pat.isClosed) {
                    surfaces.add(pat);
                }
            }
        }
        
        //
        // Compute extern contour for each surface
        for (Route r : allRoutes) {
            if (r.contour!=null) computeExternContour(r);
        }
        List<Contour> externPaths = new ArrayList();
        for (Contour p : surfaces) {
            // Faces that no comparison decided default to outer.
            if (p.isExtern==null) p.isExtern=true;
            if (p.isExtern) externPaths.add(p);
        }
        if (!externPaths.isEmpty()) {
            // The root is a square spanning -10000 to 10000, so every sample point in that range
            // falls inside it.
            Contour superRoot = new Contour();
            superRoot.path2D = new Path2D.Double();
            superRoot.path2D.moveTo(-10000,-10000);
            superRoot.path2D.lineTo(-10000,10000);
            superRoot.path2D.lineTo(10000,10000);
            superRoot.path2D.lineTo(10000,-10000);
            superRoot.path2D.closePath();
            for (Contour p : externPaths) {
                // The midpoint of the first route serves as the point used for containment tests.
                Point2D pt = p.get(0).getMiddlePoint();
                putPathInHierarchie(superRoot, p, pt);
            }
            for (Contour p : externPaths) {
                // Each hole of an outer face is also added to the first neighbouring face whose
                // outline contains the hole's sample point. It stays in p.holes as well.
                for (Contour hole : p.holes) {
                    Point2D pt = hole.get(0).getMiddlePoint();
                    for (Contour neighbour : p.getNeighbours()) {
                        if (neighbour.getPath2D().contains(pt)) {
                            neighbour.holes.add(hole);
                            break;
                        }
                    }
                }
            }
        }
        
        return surfaces;
    }
    
    
    /**
     * Build all the routes for a cutLine
     */
    private static void createRoutes(CutLine cutLine, List<Route> allRoutes) {
        // Locations arrive in decreasing pk order. For example, pks 5, 3, 0 give the routes 5→3,
        // 3→5, 3→0 and 0→3, and each route is registered at the crossroads it leaves from.
        Location l0, l1 = null;
        for (Location l : cutLine.mapLocations.values()) {
            l0 = l1;
            l1 = l;
            if (l0!=null) {
                Route r0 = new Route(l0, l1);
                Route r1 = new Route(l1, l0);
                r0.inverseRoute = r1;
                r1.inverseRoute = r0;
                allRoutes.add(r0);
                allRoutes.add(r1);
                l0.crossroads.goingTo.add(r0);
                l1.crossroads.goingTo.add(r1);
            }
        }
    }
    
    /**
     * One occurrence of a crossroads on a specific cut line at parameter pk. An intersection has
     * one Location per line through it, all sharing the same Crossroads.
     */
    private static class Location {
        final Crossroads crossroads;
        final CutLine cl;
        final double pk;
        Location(Crossroads node, CutLine cl, double pk) {
            this.crossroads=node;
            this.cl=cl;
            this.pk=pk;
        }
        Point2D getPoint() {
            return cl.getPointAt(pk);
        }
        Vec2 getDirection() {
            return cl.getTangentAt(pk);
        }
    }
    
    /**
     * Putting a pk that is already present replaces the earlier Location, so only the last
     * crossroads recorded at that parameter gets routes on this line.
     */
    private static class CutLine extends ParametricPath2D {
        // pk -> location, in decreasing pk order
        private final Map<Double, Location> mapLocations = new TreeMap(Collections.reverseOrder());
        
        private CutLine(Shape shape) { super(shape); }
        private CutLine(List<ParametricCurve2D> lst) { super(lst); }
        
        /**
         * Find all intersection with a given CutLine
         */
        private void computeIntersections(CutLine cl, CutLine boundingCuline, Shape boundingShape) {
            for (double[] interParam : findIntersections(cl)) {
                // Crossings with the boundary are always kept. Others are kept only if their point
                // lies inside the original shape, which drops those in the clipping margin.
                if (this==boundingCuline || cl==boundingCuline || boundingShape.contains(getPointAt(interParam[0]))) {
                    Crossroads crossroads = new Crossroads();
                    // interParam[0] is the parameter on this line and interParam[1] the parameter
                    // on cl.
                    mapLocations.put(interParam[0], new Location(crossroads, this, interParam[0]));
                    cl.mapLocations.put(interParam[1], new Location(crossroads, cl, interParam[1]));
                }
            }
        }
    }
    
    
    
    /**
     * A directed piece of a cut line between two adjacent Locations, linked to its opposite twin.
     * contour is set once a walk claims the route.
     */
    private static class Route {
        
        private Location fromLocation;
        private Location toLocation;
        
        private Contour contour; 
        private Route inverseRoute;
        private boolean isValid = true;
        
        private Route( Location from, Location to) {
            fromLocation = from;
            toLocation = to;
        }
        
        private boolean isInversed() {
            // True for routes that travel toward decreasing pk, such as the l0→l1 route in
            // createRoutes.
            return fromLocation.pk>toLocation.pk;
        }
        
        private Vec2 getToDirection() {
            Vec2 n = toLocation.getDirection();
            // The tangent follows increasing pk, so it is negated to point along the direction of
            // travel.
            if (isInversed()) {
                n.x=-n.x;
                n.y=-n.y;
            }
                
            return n;
        }
        
        private Vec2 getFromDirection() {
            Vec2 n = fromLocation.getDirection();
            if (isInversed()) {
                n.x=-n.x;
                n.y=-n.y;
            }
            return n;
        }
        
        private boolean isOpposite(Route other) {
            return other==inverseRoute;
        }
        
        private Point2D getMiddlePoint() {
            // Both ends lie on the same cut line, so the mean parameter is a point midway along
            // the route.
            return fromLocation.cl.getPointAt((fromLocation.pk+toLocation.pk)*0.5);
        }
        
    }
    
    
    private static class Crossroads {
        final List<Route> goingTo = new ArrayList();
    }
    
    /**
     * Follows findNextRoute from start and collects the routes into a Contour, which claims them.
     * The result is closed when the walk gets back to start. It is null after invalidating a pair
     * when the walk revisits a route or its inverse first. It is open when no route is left or the
     * next route is already claimed.
     */
    private static Contour findPath(Route start) {
        Route route = start;
        List<Route> routes = new ArrayList();
        do {
            routes.add(route);
            route = findNextRoute(route);
            if (route==start) {
                Contour pat = new Contour(routes);
                pat.isClosed = true;
                return pat;
            } else if (route!=null && (routes.contains(route.inverseRoute) || routes.contains(route))) {
                // Loop not returning to the start: discard this route and its inverse
                route.isValid=false;
                route.inverseRoute.isValid=false;
                return null;
            }
        } while (route!=null && route.contour==null);
        Contour pat = new Contour(routes);
        pat.isClosed = false;
        return pat;
    }
    
    private static Route findNextRoute(Route commingFromRoute) {
        
        final Location loc = commingFromRoute.toLocation;
        final Crossroads crossroad = loc.crossroads;
        final Vec2 v1 = commingFromRoute.getToDirection();
        
        Route bestRoute = null;
        double angleMin = Math.PI*3;
        for (Route candidateRoute : crossroad.goingTo) {
            if (candidateRoute.contour==null && candidateRoute.isValid) {
                final Vec2 v2 = candidateRoute.getFromDirection();
                // atan2 of cross and dot gives the signed turn, and adding 2π maps it into [π,
                // 3π]. Coming in along (1,0), (0,-1) scores 1.5π, straight on scores 2π and (0,1)
                // scores 2.5π, so (0,-1) wins.
                double angle = Math.atan2(v1.x*v2.y-v1.y*v2.x, v1.x*v2.x+v1.y*v2.y)+Math.PI*2;
                
                if (angle<angleMin) {
                    angleMin = angle;
                    bestRoute = candidateRoute;
                }
            }
        }
        return bestRoute;
    } 
    
    /**
     * Descends into a hole that contains the sample point. Otherwise it moves root's holes that
     * candidate surrounds under candidate, then adds candidate as a hole of root. Returns the new
     * parent, or null if neither containment test holds.
     */
    private static Contour putPathInHierarchie(Contour root, Contour candidate, Point2D ptOnCandidate ) {
        
        if (root.getPath2D().contains(ptOnCandidate)) {
            for (Contour child : root.holes) {
                // Only a hole around the sample point can receive candidate; the holes that
                // candidate encloses move under it below.
                if (!child.getPath2D().contains(ptOnCandidate)) continue;
                Contour parent = putPathInHierarchie(child, candidate, ptOnCandidate);
                if (parent!=null) return parent;
            }
            Iterator<Contour> iterator = root.holes.iterator();
            while (iterator.hasNext()) { 
                Contour r = iterator.next();
                if (candidate.getPath2D().contains(r.get(0).getMiddlePoint())) {
                    candidate.holes.add(r);
                    iterator.remove();
                }
            }
            root.holes.add(candidate);
            return root;
            
        } else if (candidate.getPath2D().contains(root.get(0).getMiddlePoint())) {
            candidate.holes.add(root);
            return candidate;
        }
        
        return null;
        
    }
    
    /**
     * Acts only when both sides of the route have contours and at least one is undecided. If
     * computeExternPath returns 0, it has already set the flags. Otherwise the pair of results
     * decides: 1/1 makes p1 outer and p2 inner, -1/-1 makes both inner, and in a 1/-1 mix the
     * contour whose own test gave 1 becomes inner.
     */
    private static void computeExternContour(Route route) {
        final Contour p1 = route.contour;
        final Contour p2 = route.inverseRoute.contour;
        
        if (p1!=null && p2!=null && (p1.isExtern==null || p2.isExtern==null)) {
            int result1 = computeExternPath(p1,p2);
            if (result1!=0) {
                int result2 = computeExternPath(p2,p1);
                if (result2==1 && result1==1) {
                    p1.isExtern=true;
                    p2.isExtern=false;
                }
                if (result2==-1 && result1==-1) {
                    p1.isExtern=false;
                    p2.isExtern=false;
                }
                if (result1==1 && result2==-1) {
                    p1.isExtern=false;
                }
                if (result2==1 && result1==-1) {
                    p2.isExtern=false;
                }
            }
        }
    }
    
    /**
     * Returns 1 if every route of p1 borders p2. Otherwise it takes the first route that does not.
     * If that route's midpoint lies inside p2's outline, p2 becomes outer, p1 and all of p2's
     * neighbours become inner, and it returns 0; if not, it returns -1.
     */
    private static int computeExternPath(Contour p1, Contour p2) {
        for (Route r : p1) {
            if (!p2.contains(r.inverseRoute)) {
                if (p2.getPath2D().contains(r.getMiddlePoint())) {
                    p2.isExtern=true;
                    p1.isExtern=false;
                    for (Contour p3 : p2.getNeighbours()) p3.isExtern=false;
                    return 0;
                } else {
                    return -1;
                }
            }
        }
        return 1;
    }
    
    /**
     * An ordered walk of routes outlining one face. holes holds the contours nested directly
     * inside it.
     */
    public static class Contour extends ArrayList<Route> {
    
        private List<Contour> holes = new ArrayList();
        public Boolean isExtern = null;
        
        
        static int globalPathId=0;
        public int pathId = globalPathId++;
        
        private Contour() {
        }
        
        private Contour(List<Route> routes) {
            // Claiming the routes here is what makes findNextRoute and the face loop skip them
            // later.
            super(routes);
            for (Route r : routes) {
                r.contour = this;
            }
        }
        
        
        public ParametricPath2D toParametricPath2D() {
            
            ParametricPath2D bzs = new ParametricPath2D();
            
            this.forEach((route) -> {
                // Each route adds the part of its cut line between its two parameters; for
                // inversed routes the first argument is the larger pk.
                bzs.addAll(route.fromLocation.cl.split(route.fromLocation.pk, route.toLocation.pk));
            });
            
            return bzs;
            
        }
        
        private Path2D path2D;
        public Path2D getPath2D() {
            
            // Built on the first call and cached, so routes changed afterwards are not reflected.
            if (path2D==null) {
                path2D = toParametricPath2D().toPath2D();
                if (isClosed) path2D.closePath();
            }
            return path2D;
        }
        
        public List<Path2D> getHolesPath2D() {
            List<Path2D> lst = new ArrayList(holes.size());
            for (Contour path : holes) {
                lst.add(path.getPath2D());
            }
            return lst;
        }
        
        private static boolean debug=false;
        
        public boolean isIntern() { 
            // An undecided contour counts as not inner.
            return isExtern==null ? false : !isExtern;
        }
        
        boolean isClosed;
        
        
        /**
         * Collects the contours across each route into a set, so a contour sharing several routes
         * appears once. This contour itself is included when a route and its inverse both belong
         * to it.
         */
        private Set<Contour> getNeighbours() {
            Set<Contour> neighbours = new HashSet();
            for (Route route :this) {
                if (route.inverseRoute.contour!=null)
                    neighbours.add(route.inverseRoute.contour);
            }
            return neighbours;
        }
    }
    
    
}
