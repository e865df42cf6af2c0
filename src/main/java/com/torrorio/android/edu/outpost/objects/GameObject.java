/*
 * Base type for on-screen objects. It holds position (x, y, and rotation angle in z), a per-update
 * speed with the same three components, facing direction, visibility, current bitmap and hitbox.
 * The hitbox is recomputed from location and bitmap size on every setLocation, setBitmap and
 * update, with location treated as the bottom-centre point. draw mirrors the image for LEFT facing
 * through a shared matrix, which subclasses may pre-load with a rotation before calling
 * super.draw.
 */
package com.torrorio.android.edu.outpost.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.torrorio.android.edu.outpost.struct.RectHitbox;
import com.torrorio.android.edu.outpost.struct.Vector3D;

public abstract class GameObject {
    public static final int RIGHT = 1;
    public static final int LEFT = -1;
    /**
     * Subclasses add transforms here before super.draw; draw resets it afterwards, so transforms
     * never carry over between frames.
     */
    public Matrix matrix;
    protected Vector3D location;
    protected Vector3D speedVector;
    protected int bitmapHeight;
    protected int bitmapWidth;
    protected boolean visible;
    private Bitmap bitmap;
    private int facingDirection;
    private RectHitbox boundaries;

    {
        facingDirection = RIGHT;
        matrix = new Matrix();
        location = new Vector3D();
        speedVector = new Vector3D();
        visible = true;
        boundaries = new RectHitbox(0,0,0,0);
    }

    public Vector3D getSpeedVector() {
        return speedVector;
    }

    public void setObjectSpeed(float x, float y, float rotation) {
        speedVector.x = x;
        speedVector.y = y;
        speedVector.z = rotation;
    }

    public int getFacing() {
        return facingDirection;
    }

    public void setFacing(int facingDirection) {
        this.facingDirection = facingDirection;
    }

    public float getRotationSpeed() {
        return speedVector.z;
    }

    public void setRotationSpeed(float rotationSpeed) {
        this.speedVector.z = rotationSpeed;
    }

    public Vector3D getLocation() {
        return location;
    }

    public void setLocation(Vector3D location) {
        // The components are copied rather than the vector being kept, so the caller's vector is
        // not shared.
        setLocation(location.x, location.y, location.z);
    }

    public void setLocation(float x, float y, float rotationAngle) {
        location.x = x;
        location.y = y;
        location.z = rotationAngle;
        updateBoundaries();
    }

    public void updateBoundaries() {
        // Integer halving: a 31-pixel width gives 15 pixels on each side of x.
        boundaries.left = location.x-(bitmapWidth/2);
        boundaries.top = location.y-(bitmapHeight);
        boundaries.right = location.x+(bitmapWidth/2);
        boundaries.bottom = location.y;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The bitmap must not be null.
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = this.bitmap.getHeight();
        updateBoundaries();
    }

    public RectHitbox getBoundaries() {
        return boundaries;
    }

    public void draw(Paint paint, Canvas canvas) {
        if(!visible) return;
        if(facingDirection==LEFT) {
            // With width 40 and x 100, mirroring maps the image to -40..0, and translating by 120
            // places it at 80..120, centred on x as in the unmirrored case.
            matrix.postScale(-1, 1);
            matrix.postTranslate(location.x + bitmapWidth/2, location.y - bitmapHeight);
        } else {
            matrix.postTranslate(location.x - bitmapWidth/2, location.y - bitmapHeight);
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        matrix.reset();


    }

    public void update(long fps) {
        // speedVector.x is a magnitude along the facing, so LEFT subtracts it.
        if (facingDirection == RIGHT) {
            location.x += speedVector.x;
        } else {
            location.x -= speedVector.x;
        }
        location.y += speedVector.y;
        location.z += speedVector.z;
        updateBoundaries();
    }

    public void setVisible(boolean condition){
        visible = condition;
    }

    public boolean isVisible() {
        return visible;
    }

    public void flipDirection() {
        if(facingDirection==RIGHT) {
            setFacing(LEFT);
        } else {
            setFacing(RIGHT);
        }
    }
}
