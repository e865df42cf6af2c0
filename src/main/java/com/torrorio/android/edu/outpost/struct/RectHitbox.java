package com.torrorio.android.edu.outpost.struct;

/**
 * Very simple class to work with hitbox in the game
 */
public class RectHitbox {
    /**
     * Left edge of the hitbox
     */
    public float left;

    /**
     * Top edge of the hitbox
     */
    public float top;

    /**
     * Right edge of the hitbox
     */
    public float right;

    /**
     * Bottom edge of the hitbox
     */
    public float bottom;

    /**
     * @param left left edge
     * @param top top edge
     * @param right right edge
     * @param bottom bottom edge
     */
    public RectHitbox(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Check that we have intersection with another hitbox
     * @param target another hitbox
     * @return true if have intersection
     */
    public boolean intersects(RectHitbox target) {
        // Strict comparisons with y growing downward, so boxes that only share an edge, such as
        // right 10 against left 10, do not intersect.
        return this.right > target.left
                && this.left < target.right
                && this.top < target.bottom
                && this.bottom > target.top;
    }

    /**
     * Check is the current hitbox inside the target
     * @param target another hitbox
     * @return true if inside
     */
    public boolean withIn(RectHitbox target) {
        // Every edge must lie strictly inside the target; a box sharing any edge with it is not
        // within.
        return this.right > target.left && this.right < target.right
                && this.left > target.left && this.left < target.right
                && this.top < target.bottom && this.top > target.top
                && this.bottom > target.top && this.bottom < target.bottom;
    }

    /**
     * Check that the right edge of this hitbox is further right than the target's
     * @param target another hitbox
     * @return true if the right edge is beyond the target's right edge
     */
    public boolean rightOf(RectHitbox target) {
        // Only right edges are compared; vertical position is ignored.
        return this.right > target.right;
    }
}
