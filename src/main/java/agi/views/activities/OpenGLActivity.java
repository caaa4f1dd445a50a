/*
 * Builds an OpenGL ES test scene and refuses to run without ES 3.0, showing a dialog that finishes
 * the activity. When supported, it fills a MeshSurfaceView with grouped shapes: a quad, a
 * rectangle, a circle, a ring and three grids of instanced handles sized from the screen. A timer
 * then walks through the rectangle-handle grid, nudging and recolouring one tile per tick on the
 * GL thread. Releasing a touch moves the purple rectangle to the touch point. glView and timer
 * stay null in the unsupported case, so the lifecycle methods check them before use.
 */
package agi.views.activities;

import app.device.GlUtils;
import app.device.ViewUtils;

import agi.framework.views.MeshSurfaceView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import app.logging.Logger;

import com.agi.app.base.R;

import gl.shape.Circle;
import gl.shape.CircleHandle;
import gl.shape.Color4f;
import gl.shape.ClickableCircle;
import gl.shape.InstanceData;
import gl.shape.InstancedMesh;
import gl.shape.InteractiveGroup;
import gl.shape.MeshGroup;
import gl.shape.Quad;
import gl.shape.Rectangle;
import gl.shape.RectHandle;
import gl.shape.Ring;

import java.util.Timer;
import java.util.TimerTask;

public class OpenGLActivity extends BaseActivity {
    protected MeshSurfaceView glView;
    private Timer timer;
    /**
     * Held so onTouchEvent can move this shape later.
     */
    protected Rectangle renderScene;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        Logger.debug("onCreate()");
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The version queries are only logged; only the ES 3.0 check decides what happens next.
        int version = GlUtils.getGlEsVersion(this);
        Logger.info("getGLVersionFromActivityManager(): %d",version);

        version = GlUtils.getFeatureGlEsVersion(this);
        Logger.info("getGLVersionFromPackageManager(): %d",version);

        boolean checkSupportedGLES20 = GlUtils.supportsGlEs2(this);
        Logger.info("detectOpenGLES20(): %b",checkSupportedGLES20);
        boolean checkSupportedGLES30 = GlUtils.supportsGlEs3(this);
        Logger.info("detectOpenGLES30(): %b",checkSupportedGLES30);

        // the engine needs OpenGL ES 3.0
        if (!checkSupportedGLES30) {
            final AlertDialog errorDialog = new AlertDialog.Builder(this).create();
            errorDialog.setTitle(R.string.alert);
            errorDialog.setMessage(getString(R.string.opengl_not_supported));
            errorDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), this::onNotSupportedDismissed);
            errorDialog.show();
        } else {
            // create glSurfaceView.
            glView = new MeshSurfaceView(this);
            MeshGroup penGroup = new MeshGroup(4);
            MeshGroup gridGroup = new MeshGroup(6);
            MeshGroup lineGroup = new MeshGroup(2);
            lineGroup.setLineWidth(5f);
            InteractiveGroup rectGroup = new InteractiveGroup(4);
            InteractiveGroup circleGroup = new InteractiveGroup(2);

            Quad pen = new Quad(400f,400f, Color4f.MAGENTA);
            pen.setOffset(800,300,0);
            penGroup.add(pen);

            renderScene = new Rectangle(200,400,5.0f, Color4f.PURPLE);
            renderScene.setOffset(200,1000,0);
            lineGroup.add(renderScene);
            lineGroup.add(new Circle(300,800,100,5.0f, Color4f.GOLD));

            DisplayMetrics metrics = ViewUtils.getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            int tileCount = 100;
            // The grid aims at 100 tiles laid out in the screen's aspect ratio, separated
            // vertically by 20-pixel gaps. On a 1080 x 1920 screen, sqrt(100 * 0.5625) = 7.5
            // rounds to 8 columns, rows = floor((8 + 100 + 1) / 8) = 13, tileSideLength = (1920 -
            // 20 * 14) / 13 ≈ 126.2, and spaceSize = (1080 - 126.2 * 8) / 9 ≈ 7.9 pixels between
            // columns.
            int columns = (int) Math.min(tileCount, Math.round(Math.sqrt(tileCount  * (screenWidth/(float)screenHeight))));
            int rows =  (int) Math.floor((columns + tileCount + 1 )/(columns + 0.0f));
            float tileSideLength = (screenHeight - 20*(rows+1))/(rows+0.0f);
            float spaceSize = (screenWidth-tileSideLength*columns)/(columns+1.0f);

            // One handle goes at the centre of each grid cell; the two circle grids below sit at
            // the quarter and three-quarter points of the same cells, so the three shapes overlap
            // diagonally within each cell.
            InstancedMesh rHandles = new RectHandle(tileSideLength, tileSideLength);
            for (int r = 0; r < rows; ++r) {
                for (int c = 0; c < columns; ++c) {
                    rHandles.addTile(null,
                            tileSideLength*(c+0.5f)+spaceSize*(c+1),
                            tileSideLength*(r+0.5f)+20*(r+1),
                            0,
                            Color4f.ORANGE);
                }
            }
            // Added first, so rectGroup.get(0) in the timer task returns this grid.
            rectGroup.add(rHandles);

            InstancedMesh cHandles = new CircleHandle(tileSideLength, tileSideLength, 5.0f);
            for (int r = 0; r < rows; ++r) {
                for (int c = 0; c < columns; ++c) {
                    cHandles.addTile(null,
                            tileSideLength*(c+0.25f)+spaceSize*(c+1),
                            tileSideLength*(r+0.25f)+20*(r+1),
                            0,
                            Color4f.BLACK);
                }
            }
            circleGroup.add(cHandles);

            InstancedMesh cHandles2 = new ClickableCircle(tileSideLength*0.5f, 15);
            for (int r = 0; r < rows; ++r) {
                for (int c = 0; c < columns; ++c) {
                    cHandles2.addTile(null,
                            tileSideLength*(c+0.75f)+spaceSize*(c+1),
                            tileSideLength*(r+0.75f)+20*(r+1),
                            0,
                            Color4f.CYAN);
                }
            }
            circleGroup.add(cHandles2);

            InstancedMesh rHandle = new RectHandle(400,400);
            rHandle.addTile(null,600,600,0,Color4f.RED);
            rectGroup.add(rHandle);

            InstancedMesh cHandle = new ClickableCircle(100,5);
            cHandle.addTile(null,300,300,0,Color4f.RED);
            circleGroup.add(cHandle);

            gridGroup.add(new Ring(screenWidth*0.5f, screenHeight*0.5f, screenWidth*0.25f, Color4f.PINK));

            glView.addModel(penGroup);
            glView.addModel(rectGroup);
            glView.addModel(circleGroup);
            glView.addModel(gridGroup);
            glView.addModel(lineGroup);
            setContentView(glView); // set the GLSurfaceView as the ContentView

            // First run after one second, then every two seconds. Each tick moves tile step by
            // speed in both x and y and recolours it. After the last of rows * columns tiles, step
            // wraps to 0, the colour toggles between orange and blue, and speed flips sign, so the
            // next pass moves tiles back.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                int step = 0;
                Color4f currentColor = Color4f.BLUE;
                float speed = 15f;
                @Override
                public void run() {
                    // The update is queued onto the GL thread because the timer runs on its own
                    // thread and the mesh data is used by the renderer.
                    glView.queueEvent(()->{
                        if (step> rows*columns-1){
                            step = 0;
                            currentColor = (!currentColor.equals(Color4f.ORANGE)) ? Color4f.ORANGE : Color4f.BLUE;
                            speed *=-1.0f;
                        }
                        RectHandle groupChild = (RectHandle) rectGroup.get(0);
                        InstanceData action = groupChild.getItem(step);
                        groupChild.setItemPosition(step, action.position.x + speed, action.position.y + speed, action.position.z);
                        groupChild.setItemColor(step++,currentColor);
                        glView.requestRender();
                    });
                }
            },1000,2000);
        }
    }

    @Override
    protected void onPause(){
        Logger.debug("onPause()");
        if (glView != null) {
            glView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume(){
        Logger.debug("onResume()");
        if (glView != null) {
            glView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy(){
        // Cancelling the timer stops further ticks from queueing work onto a view that is going
        // away.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void onNotSupportedDismissed(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only the end of a gesture, a release or a cancel, moves the rectangle; every event is
        // consumed by returning true.
        switch(e.getActionMasked()){
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float x = e.getX();
                float y = e.getY();
                Logger.debug("Moving mRectangle: x: %.1f, y: %.1f", x, y);
                glView.queueEvent(()->{
                    renderScene.setOffset(x, y, 0);
                    glView.requestRender();
                });
                break;
        }
        return true;
    }
}
