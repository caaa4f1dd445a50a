package gl.shape;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import agi.framework.views.MeshSurfaceView;

import app.device.AverageStopwatch;
import app.device.ElapsedTimer;
import app.logging.Logger;
import app.measure.TouchMode;

import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.*;

/**
 * A class that manages drawing and rendering of rectangular
 * geometries on a <code>OpenGL ES</code> surface.
 * */

public class MeshRenderer implements GLSurfaceView.Renderer {

    /**
     * Both stay 0 until onSurfaceChanged() runs.
     */
    protected int viewWidth = 0;
    protected int viewHeight = 0;
    protected Color4f clearColor = Color4f.LIGHT_GRAY;
    protected TouchMode gestureMode = TouchMode.None;
    protected boolean dragging = false;
    protected float zoom = 1.0f; // 100%

    protected float touchX = 0.0f;
    protected float touchY = 0.0f;

    protected int activePointerId = MotionEvent.INVALID_POINTER_ID;

    /**
     * onSurfaceChanged() rewrites this array in place, and the same array is passed to every
     * renderable and the marker.
     */
    protected float[] projection = new float[16];

    /**
     * Reference to the <code>MeshSurfaceView</code> that this <code>MeshRenderer</code>
     * is associated with.
     * */
    protected MeshSurfaceView view;

    /**
     * <code>Vector</code> of <code>MeshGroup</code> that
     * this renderer will display.
     * */
    protected final Vector<MeshGroup> renderables;

    /**
     * <code>ScaleGestureDetector</code> for pinch-zoom
     * */
    protected ScaleGestureDetector scaleDetector;

    protected Box marker;

    protected AverageStopwatch drawTimer;
    protected AverageStopwatch pickTimer;
    protected ElapsedTimer frameCounter;

    /**
     * Create a new <code>Renderer</code> for the specified <code>MeshSurfaceView</code>.
     * */
    public MeshRenderer(MeshSurfaceView parentView) {
        Logger.debug("MeshRenderer.ctor()");
        view = parentView;
        renderables = new Vector<>();

        // Create pinch-zoom listener . . .
        scaleDetector = new ScaleGestureDetector(parentView.getContext(), new ScaleListener());

        // Drawn at the touch point only while dragging is true.
        marker = new Box(150,150,10,Color4f.PINK);

        drawTimer = new AverageStopwatch(String.format("%s.%s", getClass().getSimpleName(), "onDrawFrame()"), TimeUnit.MICROSECONDS,true);
        pickTimer = new AverageStopwatch(String.format("%s.%s", getClass().getSimpleName(), "pick()"),TimeUnit.MILLISECONDS,true);
        frameCounter = new ElapsedTimer(true);
    }

    public void addRenderable(MeshGroup debugRenderable) {
        // The view matrix is set here, but GL setup waits for init(), which onSurfaceChanged() or
        // the caller must run.
        debugRenderable.setViewMatrix(projection); // Set the view matrix . . .

        renderables.add(debugRenderable);
    }

    public void disposeAll() {
        Logger.trace();

        if (renderables != null) {
            for (Mesh r : renderables) {
                r.delete();
            }
            renderables.clear();
        }
    }

    public void drawOverlay() {
        // Default implementation does nothing . . .
    }

    /**
     * Handle touch and pinch-zoom events.
     * */
    public boolean onTouchEvent(final MotionEvent e) {
        // Every event goes to the scale detector before the switch, whatever the drag state.
        scaleDetector.onTouchEvent(e); // Let the ScaleGestureDetector scrutinize the event . . .

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            {
                // 1) Get the pointer id of the first touch event in the series . . .
                activePointerId = e.getPointerId(e.getActionIndex());

                // 2) Get the touch position . . .
                final float x = e.getX();
                final float y = e.getY();

                touchX = x;
                // Touch y grows downward, while the ortho projection puts y = 0 at the bottom.
                // With a height of 1000, a touch at y 200 maps to 800.
                touchY = viewHeight - y; // OpenGL Inverts y-axis
                marker.setOffsetX(x);
                marker.setOffsetY(touchY);

                gestureMode = TouchMode.Drag; // Perform drag
                dragging = true;
            }
            break;

            case MotionEvent.ACTION_MOVE:
                // 1) Find the index of the active pointer and use it to extract current coordinates . . .
                final int pointerIndex = e.findPointerIndex(activePointerId); // Get the pointer's current position
                final float x = e.getX(pointerIndex);
                final float y = e.getY(pointerIndex);

                touchX = x;
                touchY = viewHeight - y; // OpenGL Inverts y-axis
                marker.setOffsetX(x);
                marker.setOffsetY(touchY);

                dragging = gestureMode == TouchMode.Drag;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID; // Reset active pointer
                gestureMode = TouchMode.None; // Set drag-mode to none
                dragging = false;
                break;

            // A second finger switches to zoom and hides the marker.
            case MotionEvent.ACTION_POINTER_DOWN:
                gestureMode = TouchMode.Zoom; // Switch to zoom mode
                dragging = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex1 = e.getActionIndex();
                final int pointerId = e.getPointerId(pointerIndex1);

                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex1 == 0 ? 1 : 0;
                    touchX = e.getX(newPointerIndex);
                    touchY = viewHeight - e.getY(newPointerIndex); // Inverts y-axis
                    marker.setOffsetX(touchX);
                    marker.setOffsetY(touchY);

                    activePointerId = e.getPointerId(newPointerIndex);
                }
                gestureMode = TouchMode.Drag;
                dragging = false;
                break;
        }
        // Call for a redraw of the quad . . .
        view.requestRender();
        return true;
    }

    /**
     * Set the canvas's clear color.
     *
     * @param clearColor The canvas's clear color.
     */
    public void setClearColor(final Color4f clearColor) {
        this.clearColor = clearColor;
    }

    /**
     * Render the view . . .
     * <br><br>
     * {@inheritDoc}
     * */
    @Override
    public void onDrawFrame(GL10 gl) {
        // 1) Clear color buffer using clear-color set with glClearColor . . .
        glClear(GL_COLOR_BUFFER_BIT);

        // Draw order sets stacking: groups first, then the overlay, then the drag marker on top.
        for (Mesh r : renderables) {
            r.draw();
        }
        drawOverlay();

        if (dragging) {
            marker.draw();
        }
    }

    /**
     * Create the graphic objects . . .
     * <br><br>
     * {@inheritDoc}
     * */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Logger.debug("onSurfaceChanged(): width: %d, height: %d, RenderMode: %s", width, height, view.getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY ? "RENDERMODE_CONTINUOUSLY":"RENDERMODE_WHEN_DIRTY");

        this.viewWidth = width;
        this.viewHeight = height;

        // Set the clear color . . .
        GLES20.glClearColor(clearColor.red, clearColor.green, clearColor.blue, clearColor.alpha);

        // Enable blending . . .
        GLES20.glEnable(GL_BLEND);
        // Standard alpha blending, so instances with low alpha let what is below show through.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,GLES20.GL_ONE_MINUS_SRC_ALPHA);

        glViewport(0,0,viewWidth,viewHeight); // 1) Set the drawable area of the window to be the entire surface . . .

        // One unit per pixel, with the origin at the bottom-left and z from -1 to 10.
        Matrix.orthoM(projection,0,0,viewWidth,0,viewHeight,-1.0f,10f); // 2) Bottom - left orientation . . .

        for(Mesh r: renderables){
            r.setViewMatrix(projection); // 3) Model the view matrix . . .
            // Every surface change rebuilds each group's program and buffers.
            r.init(); // 4) Initialize the plot . . .
        }

        marker.setViewMatrix(projection);
        marker.init();

        view.handleSurfaceChanged(gl, width, height);
    }

    /**
     * Called when the surface is created or recreated.
     * <br><br>
     * {@inheritDoc}
     * */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Logger.info("onSurfaceCreated(): GL Version: %s",gl.glGetString(GL10.GL_VERSION));

        view.handleSurfaceCreated(gl, config);
    }

    /**
     * Use a <code>SimpleOnScaleGestureListener</code>
     * implementation
     */
    protected class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The scale factor multiplies zoom, which is then clamped to 1..5. For example, 4 *
            // 1.5 = 6 becomes 5.
            zoom *= detector.getScaleFactor(); // Don't let the object get too small or too large . . .

            zoom = Math.max(1.0f, Math.min(zoom, 5f));

            return true;
        }
    }
}
