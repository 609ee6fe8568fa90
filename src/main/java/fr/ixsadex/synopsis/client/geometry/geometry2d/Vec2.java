/*
 * Mutable 2D vector built on Point2D.Double. set, add, sub, scale, setLength and normalize change
 * this object in place and return nothing, while dot, the length getters, getRefAngle and getOrtho
 * only read it. The constructors and set overloads that take two points store end minus start, so
 * a Vec2 can be made directly from a pair of positions.
 */
package fr.ixsadex.synopsis.client.geometry.geometry2d;

import java.awt.geom.Point2D;

public final class Vec2 extends Point2D.Double  {
    
    
    public Vec2(double vx, double vy) {
        set(vx,vy);
    }
    public Vec2(double vx, double vy, boolean normalize) {
        set(vx,vy);
        if (normalize) this.normalize();
    }
    /**
     * Stores end minus start; for example, end (3,4) and start (1,1) give (2,3).
     */
    public Vec2(Point2D end, Point2D start, boolean normalize) {
        this(end, start);
        if (normalize) normalize();
    }
    public Vec2(Point2D end, Point2D start) {
        set(end,start);
    }
    
    public void set(Point2D v) {
        x = v.getX();
        y = v.getY();
    }
    
    public void set(double vx, double vy) {
        x = vx;
        y = vy;
    }
    
    public void set(Point2D end, Point2D start) {
        x = end.getX() - start.getX();
        y = end.getY() - start.getY();
    }
    
    public void add(Vec2 v) {
        x += v.x;
        y += v.y;
    }
    
    public void sub(Vec2 v) {
        x -= v.x;
        y -= v.y;
    }
    
    public void scale(double k) {
        x = x * k;
        y = y * k;
    }
    
    public double dot(Vec2 v) {
        return (x * v.x + y * v.y);
    }
    
    public double getLengthSq() {
        return (x * x + y * y);
    }
    
    public double getLength() {
        return Math.sqrt(x * x + y * y);
    }
    
    /**
     * A zero vector is left unchanged, because no scale factor can give it a length.
     */
    public void setLength(double length) {
        double d = this.getLength();
        if (d != 0) {
            this.scale(length/d);
        }
    }
    
    public void normalize() {
        double d = Math.sqrt(x * x + y * y);
        if (d != 0) {
            x /= d;
            y /= d;
        }
    }
    
    /**
     * acos(x/d) lies in [0, π], and the sign is negative unless y < 0. For example, (0,1) gives
     * -π/2, (0,-1) gives π/2 and (-1,0) gives -π.
     */
    public double getRefAngle() {
        double d = this.getLength();
        if (d != 0) {
            return (y < 0 ? 1 : -1) * Math.acos(x/d);
        } else {
            return 0;
        }
    }
    
    /**
     * Turns the vector a quarter turn counter-clockwise in standard axes; for example, (1,0)
     * becomes (0,1).
     */
    public Vec2 getOrtho() {
        return new Vec2(-y, x);
    }
    
    
    
}
