/*
 * A GLSurfaceView that draws MeshGroup models through a MeshRenderer on an OpenGL ES 3 context,
 * rendering only when asked. Runnables passed to queueEvent while the view is paused are held in
 * pausedEvents under queueLock. Once the view is unpaused, flushPausedEvents hands them to the GL
 * thread in order, and that flush is started only from handleSurfaceChanged.
 */
package agi.framework.views;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.device.ViewUtils;
import app.logging.Logger;
import gl.shape.Color4f;
import gl.shape.MeshGroup;
import gl.shape.MeshRenderer;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MeshSurfaceView extends GLSurfaceView {

    protected ArrayList<Runnable> pausedEvents = new ArrayList();
    /**
     * Guards pausedEvents together with the paused test in both queueEvent and flushPausedEvents.
     */
    protected Object queueLock = new Object();
    protected MeshRenderer renderer;
    protected boolean paused = true;

    public MeshSurfaceView(Context context) {

        super(context);
        Logger.log("MeshView.ctor(Context context)");
        init2();
    }

    public MeshSurfaceView(Context context, AttributeSet attrs) {

        super(context, attrs);
        Logger.log("MeshView.ctor(Context context, AttributeSet attrs)");
        init2();
    }

    private void flushPausedEvents() {

        synchronized (queueLock) {
            // paused is re-tested on each pass, so a pause during the flush stops it and leaves
            // the remaining events held in order. The call to queueEvent re-enters queueLock,
            // which Java monitors allow.
            while (!paused && !pausedEvents.isEmpty()) {
                Logger.log("Queueing an event that occurred while paused!");
                queueEvent(pausedEvents.remove(0));
            }
        }
    }

    public void addModel(MeshGroup model) {

        renderer.addRenderable(model);
    }

    public void handleSurfaceChanged(GL10 unused, int width, int height) {

        Logger.log("handleMeshSurfaceChanged(): getGlobalVisibleRect(): %b", ViewUtils.isGlobalVisible(this));
        // Held events are flushed only here; onResume clears paused but leaves them waiting for
        // the next surface change.
        new Thread(() -> flushPausedEvents()).start();
    }

    public void handleSurfaceCreated(GL10 gl, EGLConfig config) {

        Logger.log("handleMeshSurfaceCreated(): getGlobalVisibleRect(): %b", ViewUtils.isGlobalVisible(this));
    }

    protected void init2() {

        Logger.log("init()");
        setEGLContextClientVersion(3);
        // getMeshRenderer is called during construction, so a subclass override runs before that
        // subclass's own field initializers.
        setRenderer(renderer = getMeshRenderer());
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // paused starts true, so queueEvent holds events until initialization finishes.
        paused = false;
    }

    protected MeshRenderer getMeshRenderer() {

        return new MeshRenderer(this);
    }

    @Override
    public void onPause() {

        // The flag is set before super.onPause, so events queued while the GL thread is pausing
        // are held.
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {

        paused = false;
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // All touch handling goes to the renderer, and its result is returned as the consumed
        // flag.
        return renderer.onTouchEvent(event);
    }

    // Events queued while paused are held in pausedEvents.
    @Override
    public void queueEvent(Runnable r) {

        synchronized (queueLock) {
            if (!paused) {
                super.queueEvent(r);
            } else {
                pausedEvents.add(r);
            }
        }
    }

    public void setBackgroundColor(Color4f color) {

        renderer.setClearColor(color);
    }
}
