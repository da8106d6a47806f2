// Stand-in for the game's Vec3: an immutable position or movement vector.
package net.minecraft.world.phys;

/**
 * Each operation returns a new Vec3; normalize gives ZERO below length 1.0E-4, so (3, 4, 0)
 * becomes (0.6, 0.8, 0) by scaling by 1/5.
 */
public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0.0D, 0.0D, 0.0D);

    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 add(double dx, double dy, double dz) {
        return new Vec3(this.x + dx, this.y + dy, this.z + dz);
    }

    public Vec3 add(Vec3 other) {
        return this.add(other.x, other.y, other.z);
    }

    public Vec3 scale(double factor) {
        return new Vec3(this.x * factor, this.y * factor, this.z * factor);
    }

    public double length() {
        return Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
    }

    public Vec3 normalize() {
        double length = this.length();
        return length < 1.0E-4D ? ZERO : this.scale(1.0D / length);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = x - this.x;
        double dy = y - this.y;
        double dz = z - this.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 other) {
        return this.distanceToSqr(other.x, other.y, other.z);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Vec3 v && v.x == this.x && v.y == this.y && v.z == this.z;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(this.x) * 961 + Double.hashCode(this.y) * 31 + Double.hashCode(this.z);
    }

    @Override
    public String toString() {
        return "(" + this.x + ", " + this.y + ", " + this.z + ")";
    }
}
