/*
 * Hosts the background-eraser screen for the image left in AppHelper.main_bitmap. onCreate binds
 * the views and, one second later, tiles a checkered background and starts a worker thread that
 * fits the image to the drawing area and pads it. When that thread dismisses its progress dialog,
 * the dismiss listener either reports an error or builds the DrawingView, a green overlay and a
 * ShaderView. Tool clicks then switch DrawingView modes, and the seek bars feed its offset, radius
 * and threshold. The done action strips the padding, masks the result against the original and
 * passes it to ActivityEditor. Public static fields carry the original image, its size, the
 * shader, the background circle and the background type to other classes.
 */
package dev.andro.replace.photo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dev.andro.replace.photo.Utils.DrawingView;
import dev.andro.replace.photo.Utils.ImageUtils;
import dev.andro.replace.photo.Utils.MultiTouchListener2;
import dev.andro.replace.photo.Utils.ShaderView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ActivityEraser extends AppCompatActivity implements View.OnClickListener {
    /**
     * Name of the SharedPreferences file that onCreate opens in private mode.
     */
    private static final String MyPREFERENCES = "MyPrefs";
    private DrawingView drawingView;
    private RelativeLayout main_rel, rel_seek_container, inside_cut_lay, outside_cut_lay, offset_seekbar_lay;
    private ImageView imageview, undo_btn, redo_btn, btn_bg, btn_brush, tbg_img, img_done;
    Toolbar toolbar;
    SharedPreferences sharedpreferences;
    ActionBar actionBar;
    TextView txt_actionTitle;
    private DiscreteSeekBar offset_seekbar, offset_seekbar1, offset_seekbar2;
    private DiscreteSeekBar threshold_seekbar;
    private DiscreteSeekBar radius_seekbar;
    private LinearLayout lay_threshold_seek, lay_offset_seek, lay_lasso_cut;
    private Animation animSlideUp, animSlideDown;
    /**
     * width is the full screen width. height is the screen height less 120dp. Both are the target
     * size for fitting the image and for tiling the background.
     */
    private int width, height;  // drawing area size
    /**
     * Cycles 1 to 6 in changeBG. onCreate resets it to 1 because a static value survives from an
     * earlier instance of this screen.
     */
    public static int curBgType = 1;  // check for background type
    /**
     * Size of the imported image after it is fitted to the drawing area and before the 42dp
     * padding is added. The done step uses it to cut the padding back off.
     */
    public static int orgBitWidth, orgBitHeight;
    /**
     * Mutable copy of the fitted, unpadded image. Done masks the erased result against it, and
     * getGreenLayerBitmap draws from it.
     */
    public static Bitmap orgBitmap;
    /**
     * Holds the imported image, then the padded and refitted version that is handed to
     * DrawingView.
     */
    private Bitmap main_bitmap = null;
    AlertDialog alertDialog;
    private boolean importFailed = false;
    private ShaderView shaderView;
    /**
     * Final cut-out at the original size, produced by the done action.
     */
    public static Bitmap Erasedbitmap;
    /**
     * Set by getGreenLayerBitmap: a repeating shader over the padded, untinted original, scaled to
     * the drawing area.
     */
    public static BitmapShader patternBMPshader;
    /**
     * Circle bitmap for the current background drawable, rebuilt each time the background changes.
     */
    public static Bitmap bgCircleBit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);

        // getting the animation for bottom panel
        animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        initUI();                   //initialize ui components
        setUpActionBar();           //setup the top action bar
        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        // Takes 120dp off the screen height, so the image and the tiled background are fitted to
        // the screen minus that strip.
        height = height - ImageUtils.dpToPx(this, 120);

        // Set here so that the first background matches canvas_bg, which the delayed runnable
        // loads.
        curBgType = 1;

        // Tiling and import run one second after onCreate, posted through main_rel on the UI
        // thread. Until the import finishes, drawingView stays null and every onClick only shows
        // the import warning.
        main_rel.postDelayed(new Runnable() {
            @Override
            public void run() {
                //set default background and its entire circle background image

                tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(ActivityEraser.this, R.drawable.canvas_bg, width, height));
                bgCircleBit = ImageUtils.getBgCircleBit(ActivityEraser.this, R.drawable.canvas_bg);

                importImageFromUri();           // importing the image to edit
            }
        }, 1000);

    }

    /**
     * The toolbar becomes the support action bar. The built-in title is hidden because the title
     * is shown in a separate TextView. Home-as-up sends taps to onOptionsItemSelected, which opens
     * the exit confirmation.
     */
    private void setUpActionBar() {
        // getting the action bar
        toolbar = findViewById(R.id.toolbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        //setting own title text
        txt_actionTitle.setText("Eraser");

        // first set the toolbar to activity
        setSupportActionBar(toolbar);

        // get the activity actionbar from toolbar
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Binds the layouts, buttons and seek bars. Undo and redo start disabled; DrawingView's
     * UndoRedoListener enables them once it has history.
     */
    private void initUI() {
        //initializing all ui components
        offset_seekbar_lay = findViewById(R.id.offset_seekbar_lay);
        rel_seek_container = findViewById(R.id.rel_seek_container);
        main_rel = findViewById(R.id.main_rel);

        lay_threshold_seek = findViewById(R.id.lay_threshold_seek);
        lay_offset_seek = findViewById(R.id.lay_offset_seek);
        lay_lasso_cut = findViewById(R.id.lay_lasso_cut);

        inside_cut_lay = findViewById(R.id.inside_cut_lay);
        outside_cut_lay = findViewById(R.id.outside_cut_lay);

        undo_btn = findViewById(R.id.btn_undo);
        redo_btn = findViewById(R.id.btn_redo);
        btn_bg = findViewById(R.id.btn_bg);
        btn_brush = findViewById(R.id.btn_brush);
        tbg_img = findViewById(R.id.tbg_img);

        undo_btn.setOnClickListener(this);
        redo_btn.setOnClickListener(this);
        undo_btn.setEnabled(false);
        redo_btn.setEnabled(false);
        btn_bg.setOnClickListener(this);
        outside_cut_lay.setOnClickListener(this);
        inside_cut_lay.setOnClickListener(this);

        offset_seekbar = findViewById(R.id.offset_seekbar);
        offset_seekbar1 = findViewById(R.id.offset_seekbar1);
        offset_seekbar2 = findViewById(R.id.offset_seekbar2);

        // One listener serves all three offset bars, so whichever panel is showing writes the same
        // DrawingView offset. Offset is progress minus 150: progress 225 gives 75, and progress
        // 150 gives 0.
        DiscreteSeekBar.OnProgressChangeListener listener = new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
                // The bars can be moved before an import has produced a DrawingView; in that case
                // the change is ignored.
                if (drawingView != null) {
                    drawingView.setOffset(i - 150);
                    drawingView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }
        };

        offset_seekbar.setOnProgressChangeListener(listener);
        offset_seekbar1.setOnProgressChangeListener(listener);
        offset_seekbar2.setOnProgressChangeListener(listener);

        radius_seekbar = findViewById(R.id.radius_seekbar);
        radius_seekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
                if (drawingView != null) {

                    // Radius is progress plus 2, so the bar never yields less than 2; the initial
                    // progress of 18 gives 20.
                    drawingView.setRadius(i + 2);
                    drawingView.invalidate();

                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }
        });

        threshold_seekbar = findViewById(R.id.threshold_seekbar);
        threshold_seekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
                if (drawingView != null) {
                    // Threshold is progress plus 10; the initial progress of 20 gives 30.
                    // updateThreshHold then applies the new value.
                    drawingView.setThreshold(discreteSeekBar.getProgress() + 10);
                    drawingView.updateThreshHold();
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }
        });

    }

    /**
     * Dispatches by view id. Every action needs the DrawingView, which exists only after a
     * successful import; otherwise a toast is shown and nothing else happens.
     */
    @Override
    public void onClick(View v) {

        if (drawingView != null) {
            switch (v.getId()) {

                // Erase, restore, lasso and auto all turn on touch drawing and remove main_rel's
                // gesture listener, so touches reach DrawingView instead of moving the container.
                case R.id.erase_btn_lay1:
                    setSelected(R.id.erase_btn_lay1);
                    drawingView.enableTouchClear(true);
                    main_rel.setOnTouchListener(null);
                    drawingView.setMODE(1);    // mode 1 is for erase
                    drawingView.invalidate();
                    break;

                case R.id.restore_btn_lay1:
                    setSelected(R.id.restore_btn_lay1);
                    drawingView.enableTouchClear(true);
                    main_rel.setOnTouchListener(null);
                    drawingView.setMODE(4);  // mode 4 is for restore
                    drawingView.invalidate();
                    break;

                case R.id.lasso_btn_lay1:
                    offset_seekbar_lay.setVisibility(View.VISIBLE);
                    setSelected(R.id.lasso_btn_lay1);
                    drawingView.enableTouchClear(true);
                    main_rel.setOnTouchListener(null);

                    drawingView.setMODE(3);  // mode 3 is for lasso
                    drawingView.invalidate();
                    break;

                case R.id.auto_btn_lay1:
                    setSelected(R.id.auto_btn_lay1);
                    drawingView.enableTouchClear(true);
                    main_rel.setOnTouchListener(null);
                    drawingView.setMODE(2);  // mode 2 for auto
                    drawingView.invalidate();
                    break;

                // Zoom is the reverse of the drawing tools: touch drawing is off, and
                // MultiTouchListener2 on main_rel takes the gestures. Mode 0 is also the mode set
                // right after import.
                case R.id.zoom_btn_lay1:

                    drawingView.enableTouchClear(false);
                    main_rel.setOnTouchListener(new MultiTouchListener2());
                    setSelected(R.id.zoom_btn_lay1);
                    drawingView.setMODE(0);
                    drawingView.invalidate();
                    break;

                // A non-cancelable spinner is shown. The worker posts undoChange to the UI thread,
                // where views may be touched, then sleeps 500ms so the spinner stays up before the
                // worker dismisses it.
                case R.id.btn_undo:
                    final ProgressDialog unredopd = ProgressDialog.show(ActivityEraser.this, "", getString(R.string.undoing) +
                            "...", true);
                    unredopd.setCancelable(false);
                    Thread undoprogressThread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        drawingView.undoChange();
                                    }
                                });
                                Thread.sleep(500);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // dismiss the progress dialog
                            unredopd.dismiss();
                        }
                    });
                    undoprogressThread.start();

                    break;

                // Same pattern as undo, calling redoChange instead.
                case R.id.btn_redo:
                    final ProgressDialog redopd = ProgressDialog.show(ActivityEraser.this, "", getString(R.string.redoing) +
                            "...", true);
                    redopd.setCancelable(false);
                    Thread redoprogressThread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        drawingView.redoChange();
                                    }
                                });
                                Thread.sleep(500);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // dismiss the progress dialog
                            redopd.dismiss();
                        }
                    });
                    redoprogressThread.start();
                    break;

                case R.id.btn_bg:
                    changeBG();
                    break;
                // Toggles the rectangular brush. The button background shows the state: brush_r
                // while the rectangle brush is on, brush_s while it is off.
                case R.id.btn_brush:

                    if (drawingView != null) {

                        if (drawingView.isRectBrushEnable()) {
                            drawingView.enableRectBrush(false);
                            drawingView.invalidate();
                            btn_brush.setBackgroundResource(R.drawable.brush_s);

                        } else {
                            drawingView.enableRectBrush(true);
                            btn_brush.setBackgroundResource(R.drawable.brush_r);

                            drawingView.invalidate();
                        }
                    }

                    break;
                // Inside and outside cut choose which side of the lasso enableInsideCut applies
                // to. Both reveal the offset panel, which a mode-5 completion hides again.
                case R.id.inside_cut_lay:

                    offset_seekbar_lay.setVisibility(View.VISIBLE);

                    drawingView.enableInsideCut(true);

                    break;
                case R.id.outside_cut_lay:

                    offset_seekbar_lay.setVisibility(View.VISIBLE);
                    drawingView.enableInsideCut(false);

                    break;

                // Reverses the import geometry. For example, with orgBitWidth 1000 and padding
                // 126px, the result is resized to 1252 wide, 126px is cropped from each side to
                // get back to 1000, and the scale step forces exactly orgBitWidth by orgBitHeight
                // whatever size resizeBitmap returned.
                case R.id.done:

                    Erasedbitmap = drawingView.getFinalBitmap();
                    if (Erasedbitmap != null) {
                        try {
                            int paddingDP = ImageUtils.dpToPx(this, 42);

                            Erasedbitmap = ImageUtils.resizeBitmap(Erasedbitmap, paddingDP + orgBitWidth + paddingDP,
                                    paddingDP + orgBitHeight + paddingDP);

                            Erasedbitmap = Bitmap.createBitmap(Erasedbitmap, paddingDP, paddingDP, Erasedbitmap.getWidth() - (paddingDP + paddingDP),
                                    Erasedbitmap.getHeight() - (paddingDP + paddingDP));

                            Erasedbitmap = Bitmap.createScaledBitmap(Erasedbitmap, orgBitWidth, orgBitHeight, true);

                            // Passes the unpadded original and the erased result to
                            // ImageUtils.bitmapmasking; its output is what gets handed on.
                            Erasedbitmap = ImageUtils.bitmapmasking(orgBitmap, Erasedbitmap);


                            AppHelper.cropped_bitmap = Erasedbitmap;
                            // With no live editor instance, a new ActivityEditor is started and
                            // isMore is false. Otherwise the cut-out is added to the existing
                            // editor and isMore is true. This screen finishes in both cases.
                            if (ActivityEditor.editor_activity == null) {
                                AppHelper.isMore = false;
                                startActivity(new Intent(this, ActivityEditor.class));
                                finish();
                            } else {
                                AppHelper.isMore = true;
                                ActivityEditor.addImage(AppHelper.cropped_bitmap, ActivityEditor.editor_activity);
                                finish();
                            }


                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }

                    }

                    break;

            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.import_img_warning), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back goes through the same confirmation dialog as the toolbar's home button.
     */
    @Override
    public void onBackPressed() {
        backscreen();
    }

    /**
     * Steps the background type 1 to 2 to 3 to 4 to 5 to 6 and back to 1. Type 1 shows canvas_bg,
     * and type n for n from 2 to 6 shows canvas_bg(n-1). Each step re-tiles that drawable over
     * width by height, changes the button icon and rebuilds bgCircleBit from the same drawable. A
     * type outside 1 to 6 matches no branch and changes nothing.
     */
    private void changeBG() {
        if (ActivityEraser.curBgType == 1) {
            ActivityEraser.curBgType = 2;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, R.drawable.canvas_bg1, width, height));
            btn_bg.setBackgroundResource(R.drawable.ic_canvas_bg2);
            bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.canvas_bg1);
        } else if (ActivityEraser.curBgType == 2) {
            ActivityEraser.curBgType = 3;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, R.drawable.canvas_bg2, width, height));
            btn_bg.setBackgroundResource(R.drawable.ic_canvas_bg3);
            bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.canvas_bg2);
        } else if (ActivityEraser.curBgType == 3) {
            ActivityEraser.curBgType = 4;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, R.drawable.canvas_bg3, width, height));
            btn_bg.setBackgroundResource(R.drawable.ic_canvas_bg4);
            bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.canvas_bg3);
        } else if (ActivityEraser.curBgType == 4) {
            ActivityEraser.curBgType = 5;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, R.drawable.canvas_bg4, width, height));
            btn_bg.setBackgroundResource(R.drawable.ic_canvas_bg5);
            bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.canvas_bg4);
        } else if (ActivityEraser.curBgType == 5) {
            ActivityEraser.curBgType = 6;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, R.drawable.canvas_bg5, width, height));
            btn_bg.setBackgroundResource(R.drawable.ic_canvas_bg);
            bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.canvas_bg5);
        } else if (ActivityEraser.curBgType == 6) {
            ActivityEraser.curBgType = 1;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, R.drawable.canvas_bg, width, height));
            btn_bg.setBackgroundResource(R.drawable.ic_canvas_bg1);
            bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.canvas_bg);
        }
    }

    /**
     * Shows a non-cancelable spinner while a worker thread prepares the image. Dismissing the
     * dialog is the only hand-off back to the UI thread: the worker dismisses it on both success
     * and failure.
     */
    private void importImageFromUri() {

        // importFailed is the only signal from the worker thread to the dismiss listener.
        importFailed = false;


        final ProgressDialog ringProgressDialog = ProgressDialog.show(ActivityEraser.this, "", getResources().getString(R.string.importing_image), true);
        ringProgressDialog.setCancelable(false);


        Thread progressThread = new Thread(new Runnable() {
            public void run() {

                try {
                    // If AppHelper.main_bitmap is null, the getWidth call below throws. The
                    // general catch turns that into importFailed.
                    main_bitmap = AppHelper.main_bitmap;

                    Log.i("texting", main_bitmap.getWidth() + " " + width + " Resizing Image " + (main_bitmap.getWidth() > width || main_bitmap.getHeight() > height) + " " + main_bitmap.getHeight() + " " + height);
                    // Resizes when the image is larger than the area in either dimension or
                    // smaller in both. With an area of 1080 by 1560: a 2000 by 1000 image is
                    // resized, 800 by 1200 is resized, and 1080 by 900 is left as is.
                    if (main_bitmap.getWidth() > width || main_bitmap.getHeight() > height
                            || (main_bitmap.getWidth() < width && main_bitmap.getHeight() < height)) {
                        main_bitmap = ImageUtils.resizeBitmap(main_bitmap, width, height);
                    }

                    if (main_bitmap == null) {
                        importFailed = true;
                    } else {

                        // Save Original Image Dimensions according to padding
                        orgBitmap = main_bitmap.copy(main_bitmap.getConfig(), true);

                        // Adds a transparent 42dp border on every side, then refits the padded
                        // image to the drawing area. orgBitWidth and orgBitHeight keep the
                        // unpadded size so that the done step can undo both steps.
                        int padding = ImageUtils.dpToPx(ActivityEraser.this, 42);

                        orgBitWidth = main_bitmap.getWidth();
                        orgBitHeight = main_bitmap.getHeight();
                        Bitmap paddedBitmapOriginal = Bitmap.createBitmap(main_bitmap.getWidth() + padding + padding,
                                main_bitmap.getHeight() + padding + padding, main_bitmap.getConfig());
                        Canvas canvas = new Canvas(paddedBitmapOriginal);
                        canvas.drawColor(Color.TRANSPARENT);
                        canvas.drawBitmap(main_bitmap, padding, padding, null);
                        main_bitmap = paddedBitmapOriginal;

                        if (main_bitmap.getWidth() > width || main_bitmap.getHeight() > height
                                || (main_bitmap.getWidth() < width && main_bitmap.getHeight() < height)) {
                            main_bitmap = ImageUtils.resizeBitmap(main_bitmap, width, height);
                        }

                    }

                    // Keeps the spinner up for one more second after the work finishes.
                    Thread.sleep(1000);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    importFailed = true;
                    ringProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    importFailed = true;
                    ringProgressDialog.dismiss();
                }
                ringProgressDialog.dismiss();

            }
        });

        progressThread.start();

        // Runs on the UI thread when the worker dismisses the dialog. On success it builds the
        // editing views from main_bitmap.
        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (importFailed) {
                    Toast.makeText(ActivityEraser.this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
                } else {
                    setImageBitmap();
                }
            }
        });

    }


    /**
     * Builds the editing stack. A DrawingView holds the padded image. Beneath it is an ImageView
     * with a green-tinted overlay, visible only in restore mode. A ShaderView is added to the
     * parent. Editing starts in mode 0 with touch drawing off.
     */
    private void setImageBitmap() {

        drawingView = new DrawingView(this);
        imageview = new ImageView(this);

        drawingView.setImageBitmap(main_bitmap);

        // getGreenLayerBitmap reads orgBitmap and orgBitWidth/orgBitHeight, set during import, and
        // assigns patternBMPshader as a side effect.
        imageview.setImageBitmap(getGreenLayerBitmap(main_bitmap));
        drawingView.enableTouchClear(false);

        drawingView.setMODE(0);
        drawingView.invalidate();

        // These starting values map, under the listener formulas, to offset 75, radius 20 and
        // threshold 30.
        offset_seekbar.setProgress(225);
        radius_seekbar.setProgress(18);
        threshold_seekbar.setProgress(20);

        RelativeLayout mainParent = findViewById(R.id.main_rel_parent);
        // The parent's layout params are read before the ShaderView is added and applied again
        // after main_rel is rebuilt.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainParent.getLayoutParams();


        shaderView = new ShaderView(this);
        shaderView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mainParent.addView(shaderView);

        drawingView.setShaderView(shaderView);


        // Clears any earlier views and resets zoom to 1. The overlay is added first, so it sits
        // beneath DrawingView.
        main_rel.removeAllViews();
        main_rel.setScaleX(1);
        main_rel.setScaleY(1);
        main_rel.addView(imageview);
        main_rel.addView(drawingView);
        mainParent.setLayoutParams(params);
        drawingView.invalidate();
        imageview.setVisibility(View.GONE);

        // Undo and redo button states come from DrawingView. setBGDrawable posts to the UI thread,
        // so these callbacks may arrive on any thread.
        drawingView.setUndoRedoListener(new DrawingView.UndoRedoListener() {
            @Override
            public void enableUndo(final boolean enable, final int lastUndo) {

                setBGDrawable(undo_btn, R.drawable.undo, enable);
            }

            @Override
            public void enableRedo(final boolean enable, final int lastRedoPosition) {

                setBGDrawable(redo_btn, R.drawable.redo, enable);


            }
        });


        // Releases main_bitmap's pixels once DrawingView and the overlay have been given the
        // image.
        main_bitmap.recycle();
        // Both callbacks post to the UI thread. A completed mode 5 hides the offset panel. Action
        // 0 hides the seek bar container and action 1 shows it.
        drawingView.setActionListener(new DrawingView.ActionListener() {
            @Override
            public void onActionCompleted(final int mode) {
                ActivityEraser.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (mode == 5) {
                            offset_seekbar_lay.setVisibility(View.GONE);
                        }

                    }
                });

            }

            @Override
            public void onAction(final int action) {
                ActivityEraser.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (action == 0) {
                            rel_seek_container.setVisibility(View.GONE);
                        }
                        if (action == 1) {
                            rel_seek_container.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

    }

    /**
     * Sets the button's background and enabled state together on the UI thread.
     */
    public void setBGDrawable(final ImageView imageView, final int bgId, final boolean enable) {
        ActivityEraser.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setBackgroundResource(bgId);
                imageView.setEnabled(enable);
            }
        });
    }

    /**
     * Only the config of sourceBitmap is used; both layers are drawn from orgBitmap into a canvas
     * padded by 42dp on each side. The first layer gets a green rectangle at alpha 80 of 255 over
     * the image area. The second is left plain, scaled to the drawing area and stored as a
     * repeating shader. The green layer, scaled to width by height, is returned.
     */
    public Bitmap getGreenLayerBitmap(Bitmap sourceBitmap) {
        Paint greenAlphaPaint = new Paint();
        greenAlphaPaint.setColor(Color.GREEN);
        greenAlphaPaint.setAlpha(80);

        int padding = ImageUtils.dpToPx(this, 42);

        Bitmap paddedBitmapOriginal = Bitmap.createBitmap(orgBitWidth + padding + padding,
                orgBitHeight + padding + padding, sourceBitmap.getConfig());
        Canvas canvas = new Canvas(paddedBitmapOriginal);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(orgBitmap, padding, padding, null);
        canvas.drawRect(padding, padding, orgBitWidth + padding, orgBitHeight + padding, greenAlphaPaint);

        sourceBitmap = paddedBitmapOriginal;

        Bitmap paddedBitmapOriginalShad = Bitmap.createBitmap(orgBitWidth + padding + padding,
                orgBitHeight + padding + padding, sourceBitmap.getConfig());
        Canvas canvas1 = new Canvas(paddedBitmapOriginalShad);
        canvas1.drawColor(Color.TRANSPARENT);
        canvas1.drawBitmap(orgBitmap, padding, padding, null);

        patternBMPshader = new BitmapShader(
                ImageUtils.resizeBitmap(paddedBitmapOriginalShad, width, height),
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        sourceBitmap = ImageUtils.resizeBitmap(sourceBitmap, width, height);

        return sourceBitmap;
    }

    /**
     * Shows only the panel for the chosen tool and sets the title. It copies DrawingView's offset
     * into that panel's bar as offset plus 150, the inverse of the listener: offset 75 gives
     * progress 225. The green overlay is visible only for restore. Every tool except zoom passes
     * main_rel's current scale to DrawingView.
     */
    public void setSelected(int id) {
        if (id == R.id.erase_btn_lay1) {
            offset_seekbar.setProgress(drawingView.getOffset() + 150);

            lay_offset_seek.setVisibility(View.VISIBLE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.GONE);
            txt_actionTitle.setText(getResources().getString(R.string.erase));

        }
        if (id == R.id.auto_btn_lay1) {
            offset_seekbar1.setProgress(drawingView.getOffset() + 150);


            lay_offset_seek.setVisibility(View.GONE);
            lay_threshold_seek.setVisibility(View.VISIBLE);
            lay_lasso_cut.setVisibility(View.GONE);
            txt_actionTitle.setText(getResources().getString(R.string.auto));
        }
        if (id == R.id.lasso_btn_lay1) {
            offset_seekbar2.setProgress(drawingView.getOffset() + 150);


            lay_offset_seek.setVisibility(View.GONE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.VISIBLE);
            txt_actionTitle.setText(getResources().getString(R.string.lasso));
        }
        if (id == R.id.restore_btn_lay1) {
            offset_seekbar.setProgress(drawingView.getOffset() + 150);


            lay_offset_seek.setVisibility(View.VISIBLE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.GONE);
            txt_actionTitle.setText(getResources().getString(R.string.restore));
        }

        if (id == R.id.zoom_btn_lay1) {
            lay_offset_seek.setVisibility(View.GONE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.GONE);
            txt_actionTitle.setText(getResources().getString(R.string.zoom));
        }

        if (id == R.id.restore_btn_lay1)
            imageview.setVisibility(View.VISIBLE);
        else
            imageview.setVisibility(View.GONE);

        if (id != R.id.zoom_btn_lay1)
            drawingView.updateOnScale(main_rel.getScaleX());
    }


    /**
     * Releases main_bitmap if it is still referenced. It dismisses DrawingView's progress dialog
     * only when the screen is being destroyed without finishing.
     */
    @Override
    protected void onDestroy() {

        if (null != main_bitmap) {
            main_bitmap.recycle();
            main_bitmap = null;
        }

        if (!isFinishing() && null != drawingView) {
            if (null != drawingView.pd) {
                if (drawingView.pd.isShowing()) {
                    drawingView.pd.dismiss();
                }
            }
        }

        super.onDestroy();
    }

    /**
     * Inflates an action-bar menu, blank_main; no item other than home is handled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_main, menu);
        return true;
    }

    /**
     * Home opens the exit confirmation, and the event is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            backscreen();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks before leaving the eraser. Yes finishes the activity without handing on a result; No
     * only closes the dialog.
     */
    private void backscreen() {
        new AlertDialog.Builder(ActivityEraser.this,
                R.style.CustomDialog)
                .setTitle(R.string.app_name)
                .setMessage(
                        "Are you sure You  want to exit Eraser?")
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();

                            }
                        }).setNegativeButton("No", null).create().show();
    }

}
