/*
 * Runs the editing screen where a cropped photo becomes a movable layer on a square canvas,
 * together with a background, image stickers and text stickers, and can then be saved as a PNG.
 * onCreate calls setview, which finds the views, wires the panel buttons, fills the sticker,
 * background and font lists from assets, and ends by adding AppHelper.cropped_bitmap as the first
 * layer through addImage. Bottom panels open and close with the expand and collapse animations,
 * and opening one panel collapses a set of the others. New layers and backgrounds come back
 * through onActivityResult after a camera or gallery pick and a UCrop crop, while leaving runs
 * through a confirm dialog, an optional interstitial ad and BackScreen. Much of the state is
 * static (stickerView, relSave, selectedImageView, the seek bars and the screen size), so the
 * static helpers addImage, AddSticker and UpdateTextSticker only work after setview has run on an
 * editor.
 */
package dev.andro.replace.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.madrapps.pikolo.HSLColorPicker;
import com.madrapps.pikolo.listeners.SimpleColorSelectionListener;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.yalantis.ucrop.UCrop;

import dev.andro.replace.photo.Utils.CompressImage;
import dev.andro.replace.photo.Utils.MultiTouchListener;
import dev.andro.replace.photo.Utils.RecyclerItemClickListener;
import dev.andro.replace.photo.adapter.FontAdapter;
import dev.andro.replace.photo.adapter.StickerAdapter;
import dev.andro.replace.photo.stickerview.DrawableSticker;
import dev.andro.replace.photo.stickerview.Sticker;
import dev.andro.replace.photo.stickerview.StickerView;
import dev.andro.replace.photo.stickerview.TextSticker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import spencerstudios.com.bungeelib.Bungee;

public class ActivityEditor extends AppCompatActivity {
    /**
     * Gates the text colour, font and shadow panels; while it is false their buttons only show a
     * toast. This class reads the flag but never assigns it.
     */
    public static boolean isAddText;
    public static Bitmap bmp_selectedPhoto;
    /**
     * Source bitmap for the opacity bar's sideBlur effect. addImage resets it to null, and while
     * it is null the opacity bar disables itself and asks the user to touch an image first.
     */
    public static Bitmap effectBitmap;
    /**
     * Image layer that the border and opacity bars act on; addImage points it at each newly added
     * layer.
     */
    public static ImageView selectedImageView;
    /**
     * Static so the static addImage can reach alphaSeekbar. All three bars are looked up in
     * setview, so they are null until setview has run.
     */
    public static DiscreteSeekBar borderSeekbar;
    public static DiscreteSeekBar opacitySeekbar;
    public static DiscreteSeekBar alphaSeekbar;
    public static String savedPath;
    /**
     * Last effect value applied to the selected layer. addImage seeds it from the photo size and
     * the opacity bar overwrites it; the same number is also written into the selected view's
     * content description.
     */
    static int seekbarProgress;

    /**
     * Text sticker picked by a double tap; UpdateTextSticker changes this same instance when the
     * edited text comes back.
     */
    static TextSticker textStickerEdit;
    /**
     * Text sticker that the colour, font and shadow controls act on: the last one made by
     * AddSticker or the one being edited. It is null until text is added, and the controls then
     * change nothing.
     */
    static TextSticker txtSticker_sticker;
    /**
     * Holds the starting cropped bitmap that setview adds as the first layer.
     */
    List<Bitmap> listRes = new ArrayList<>();
    private ArrayList<View> mViews;
    ImageView back, ic_done;
    LinearLayout btn_background, btn_add_img, btn_stickers, btn_text;

    /**
     * Static so AddSticker and UpdateTextSticker, which are static methods, can add and replace
     * stickers on the editor's canvas.
     */
    private static StickerView stickerView;

    FontAdapter fontAdapter;
    private StickerAdapter bgAdapter;
    ColorSeekBar colorSeekbar_txtshadow;

    RecyclerView rv_background_list, rv_stickerbday_list, rv_stickerlist_festival, rv_stickerlist_frnd;
    RecyclerView rv_stickeremogi_list, rv_stickertext_list, rv_lovestickerlist_list, rv_font_list;
    RelativeLayout rltv_backgroundlist, rltv_open_camera, rltv_open_gallery, rltv_open_images, rltv_open_gradient, rltv_open_colorpicker, rltv_background_close, rltv_rv_backgroundlist_close;
    private LinearLayout btn_blender;
    RelativeLayout rltv_stickertype, rltv_sticker_festival, rltv_stickerlist_festival, rltv_sticker_love, rltv_stickerlist_love, rltv_sticker_frnd, rltv_sticker_frnds, rltv_stickerlist_frnd, rl_blend_setting_layout, rltv_stickerlist_emogi, rltv_stickerlist_bday, rltv_stickerlist_text, rltv_sticker_bday_close, rltv_sticker_emogi_close, rltv_stickertype_close, rltv_sticker_birthday, rltv_sticker_text, rltv_sticker_emoji;
    RelativeLayout rltv_sticker_frnd_close, rltv_sticker_festival_close, rltv_sticker_love_close, rltv_sticker_text_close;
    RelativeLayout add_text_layout, rl_add_text, rl_text_color, rl_text_font, rl_text_shadow, rl_text_close, rltv_txttype, rltv_txtcolor, rltv_txtshadow, rl_txtcolor, rl_txttype, rl_txtshadow, rltv_txttype_close, rltv_txtcolor_close, rltv_txtshadow_close, rltv_sub_change_background;
    String[] stringarray_fontlist, stringarray_typeface;
    EditText et_sticker_text;
    Button btn_stick_done;
    /**
     * Colour picked in the colour dialog. StaticData starts it as white, and it keeps its last
     * value between openings of the dialog.
     */
    int selected_color;
    private RelativeLayout mainLayout;
    /**
     * Container that receives the background drawable or colour and every image layer added by
     * addImage.
     */
    static private RelativeLayout relSave;
    private ImageView frameImage;
    /**
     * True when a pick should replace the background, false when it should add a new image layer.
     * onActivityResult reads it once the crop returns.
     */
    boolean is_bg_pick;
    /**
     * Output folder picked in StaticData: an app-named folder on external storage when storage is
     * mounted, otherwise a private app directory.
     */
    File destination;

    ColorSeekBar seekbar_txtcolor;
    SeekBar seekbar_txtshadow_radius, seekbar_txtshadow_x, seekbar_txtshadow_y;

    boolean isPresent;
    /**
     * Screen size in pixels, filled in setview. It is used as the canvas side, as the crop's
     * maximum result size and as the bounds for resizing in addImage.
     */
    private static int width, height;
    /**
     * Bitmaps behind the background list; openImageList reloads them from the gradient or the
     * mixed asset folder.
     */
    Bitmap[] background_list;
    Bitmap[] sticker_list_emogi, sticker_list_bday, sticker_list_text, love_sticker_list, frnd_sticker_list, festival_sticker_list;
    StickerAdapter stickerEmogiListAdapter, stickerBirthdayListAdapter, stickerTextListAdapter, stickerLoveListAdapter, stickerFrndListAdapter, stickerFestivalListAdapter;
    /**
     * editor_activity is set in setview and finished by BackScreen. activity is set in onResume,
     * passed to the consent process and cleared in onDestroy.
     */
    public static Activity editor_activity, activity;
    /**
     * Chooses the asset folder that openImageList loads: Gradients when true, Mix when false.
     */
    boolean isGradient = false;
    boolean stickerText = false;

    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest, interstitial_adRequest;
    AdView admob_banner_view;
    InterstitialAd admob_interstitial;

    /**
     * Shadow defaults: radius 6, x offset 5, y offset 4, colour colorPrimary (resolved in setview).
     * Each shadow bar overwrites one of these.
     */
    int text_shadow_radius_progress = 6, text_shadow_x_progress = 5, text_shadow_y_progress = 4, text_shadow_color_progress = R.color.colorPrimary;
    /**
     * Path of the crop output file chosen in onActivityResult; UCrop writes its result to the same
     * file.
     */
    private String cropPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setview needs this layout inflated first, because everything it does starts from
        // findViewById.
        setContentView(R.layout.activity_editor);

        setview();
    }

    private void setview() {

        // Stored before anything else so that BackScreen can finish this editor through the static
        // reference.
        editor_activity = this;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The screen width also becomes the canvas side below. For example, a 1080×1920 display
        // gives a 1080×1080 canvas, and crops are capped at 1080×1920.
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;


        // Default text for the add-text screen; AddTextScreen clears it when a new sticker is
        // started with sticker_value 0.
        AppHelper.sticker_text = "Enter Text";

        mainLayout = findViewById(R.id.main_layout);
        frameImage = findViewById(R.id.frameImage);
        relSave = findViewById(R.id.relSave);


        back = findViewById(R.id.back);
        ic_done = findViewById(R.id.ic_done);


        stickerView = findViewById(R.id.sticker_view);

        // Save path: SaveImage draws the canvas into a bitmap, writes it to Pictures and then
        // moves on to ActivityFinal.
        ic_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveImage();
            }
        });

        // Has to come after the stickerView lookup above, because it registers its listener on
        // that view.
        StickerViewClick();

        rl_blend_setting_layout = findViewById(R.id.blend_setting_layout);
        add_text_layout = findViewById(R.id.add_text_layout);
        rl_add_text = findViewById(R.id.rl_add_text);
        rltv_sub_change_background = findViewById(R.id.rltv_sub_change_background);
        rl_txtcolor = findViewById(R.id.rl_txtcolor);
        rl_txttype = findViewById(R.id.rl_txttype);
        rl_txtshadow = findViewById(R.id.rl_txtshadow);
        rl_text_color = findViewById(R.id.rl_text_color);
        rl_text_font = findViewById(R.id.rl_text_font);
        rl_text_shadow = findViewById(R.id.rl_text_shadow);
        rl_text_close = findViewById(R.id.rl_text_close);


        rltv_open_camera = findViewById(R.id.rltv_open_camera);
        rltv_open_gallery = findViewById(R.id.rltv_open_gallery);
        rltv_open_images = findViewById(R.id.rltv_open_images);
        rltv_open_gradient = findViewById(R.id.rltv_open_gradient);
        rltv_open_colorpicker = findViewById(R.id.rltv_open_colorpicker);
        rltv_background_close = findViewById(R.id.rltv_background_close);
        rltv_backgroundlist = findViewById(R.id.rltv_backgroundlist);
        rv_background_list = findViewById(R.id.rv_background_list);
        rltv_rv_backgroundlist_close = findViewById(R.id.rltv_rv_backgroundlist_close);

        rv_background_list.hasFixedSize();
        rv_background_list.setLayoutManager(new LinearLayoutManager(ActivityEditor.this, LinearLayoutManager.HORIZONTAL, false));
        // StickerBind runs here, before StaticData further down, because StaticData sets adapters
        // and listeners on the sticker RecyclerViews and close buttons that StickerBind looks up.
        StickerBind();

        rltv_rv_backgroundlist_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rltv_backgroundlist);
            }
        });

        rltv_open_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks this pick as a background, so the crop result in onActivityResult is set
                // on relSave instead of becoming a new layer.
                is_bg_pick = true;
                Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Kept in a static field because onActivityResult reads it back for request 102 to
                // find the shot; the millisecond timestamp gives every shot a new file name.
                ActivityHome.cameraPath = ActivityHome.destination_camera + File.separator + Calendar.getInstance().getTimeInMillis() + ".jpg";

                // FileProvider.getUriForFile throws IllegalArgumentException when no provider with
                // the authority packageName + ".provider" covers this path. The camera app writes
                // the picture to the URI passed as EXTRA_OUTPUT.
                camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ActivityEditor.this, getApplicationContext().getPackageName() + ".provider", new File(ActivityHome.cameraPath)));
                startActivityForResult(camera_intent, 102);
            }
        });

        rltv_open_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_bg_pick = true;
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request 101 returns the chosen image's content URI in the result Intent's data.
                startActivityForResult(i, 101);
            }
        });


        rltv_open_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGradient = false;
                background_list = null;
                // openImageList reloads background_list from the folder chosen by isGradient, so
                // the null set on the line above is replaced straight away.
                openImageList();
                // Tapping again while the list is open closes it. Otherwise the list opens and the
                // text, blend, background, sticker type and add-text panels close.
                if (rltv_backgroundlist.getVisibility() == View.VISIBLE) {
                    collapse(rltv_backgroundlist);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtshadow);
                    collapse(rl_txtcolor);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_emogi);
                    expand(rltv_backgroundlist);
                }
            }
        });

        rltv_open_gradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the images button, except that isGradient makes openImageList load from
                // the Gradients folder.
                isGradient = true;
                background_list = null;
                openImageList();
                if (rltv_backgroundlist.getVisibility() == View.VISIBLE) {
                    collapse(rltv_backgroundlist);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtshadow);
                    collapse(rl_txtcolor);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_emogi);
                    expand(rltv_backgroundlist);
                }

            }
        });

        rltv_open_colorpicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The colour dialog paints relSave with a flat colour once the user confirms.
                openColorPicker();
            }
        });

        rltv_background_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only the background source panel; the background list keeps its own close
                // button.
                collapse(rltv_sub_change_background);
            }
        });


        rl_text_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                collapse(add_text_layout);
            }
        });
        btn_background = findViewById(R.id.btn_background);
        btn_add_img = findViewById(R.id.btn_img);
        btn_stickers = findViewById(R.id.btn_stickers);
        btn_text = findViewById(R.id.btn_text);
        btn_blender = findViewById(R.id.btn_blend);
        seekbar_txtcolor = findViewById(R.id.seekbar_txtcolor);

        rltv_txtcolor_close = findViewById(R.id.rltv_txtcolor_close);
        rltv_txtcolor_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rl_txtcolor.getVisibility() == View.VISIBLE) {
                    collapse(rl_txtcolor);
                }
            }
        });
        rv_font_list = findViewById(R.id.rv_font_list);
        rv_font_list.hasFixedSize();
        rv_font_list.setLayoutManager(new LinearLayoutManager(ActivityEditor.this, LinearLayoutManager.HORIZONTAL, false));


        rltv_txttype_close = findViewById(R.id.rltv_txttype_close);
        rltv_txttype_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rl_txttype);

            }
        });

        seekbar_txtshadow_radius = findViewById(R.id.seekbar_txtshadow_radius);
        seekbar_txtshadow_x = findViewById(R.id.seekbar_txtshadow_x);
        seekbar_txtshadow_y = findViewById(R.id.seekbar_txtshadow_y);
        colorSeekbar_txtshadow = findViewById(R.id.colorSeekbar_txtshadow);
        // Replaces the resource id held in text_shadow_color_progress with the real colour value,
        // so the shadow handlers have a valid colour before the colour bar is touched.
        text_shadow_color_progress = getResources().getColor(R.color.colorPrimary);


        rltv_txtshadow_close = findViewById(R.id.rltv_txtshadow_close);
        rltv_txtshadow_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rl_txtshadow);
            }
        });

        // These setup calls depend on the views found above: the shadow bars, rv_font_list,
        // rv_background_list and the sticker lists from StickerBind. The text colour bar is wired
        // last.
        openTextShadowLayout();
        openTextStyleLayout();
        // isGradient is still false here, so this first call fills the list with the mixed
        // backgrounds.
        openImageList();
        StaticData();
        openTextColorLayout();


        // Width and height both take the screen width, which makes the canvas square. Setting the
        // params in onCreate, before the first layout pass, is enough for them to take effect.
        ViewGroup.LayoutParams lp = mainLayout.getLayoutParams();
        lp.height = width;
        lp.width = width;

        // Folders for crop output and camera shots on external storage. The camera handlers and
        // onActivityResult build file paths inside them, and the result of mkdirs is not checked.
        ActivityHome.destination_crop = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/.Crop Folder");
        if (!ActivityHome.destination_crop.exists()) {
            ActivityHome.destination_crop.mkdirs();
        }


        ActivityHome.destination_camera = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/.Camera Folder");
        if (!ActivityHome.destination_camera.exists()) {
            ActivityHome.destination_camera.mkdirs();

        }

        // Default background, shown until the user picks an image, gradient or colour.
        Drawable dr = getResources().getDrawable(R.drawable.default_bg);
        relSave.setBackground(dr);

        rl_text_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text tools need a text sticker to act on; without isAddText the tap only
                // shows a toast.
                if (isAddText) {
                    // Same toggle as the other panels: a visible panel closes, a hidden one opens
                    // while the other panels collapse.
                    if (rl_txtcolor.getVisibility() == View.VISIBLE) {
                        collapse(rl_txtcolor);
                    } else {

                        collapse(rl_txttype);
                        collapse(rl_txtshadow);
                        expand(rl_txtcolor);
                        collapse(rl_blend_setting_layout);
                        collapse(rltv_sub_change_background);
                        collapse(rltv_stickertype);
                        collapse(add_text_layout);
                        collapse(rltv_stickerlist_emogi);

                        collapse(rltv_stickerlist_text);
                        collapse(rltv_stickerlist_bday);
                        collapse(rltv_backgroundlist);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please add text first.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rl_text_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAddText) {
                    if (rl_txttype.getVisibility() == View.VISIBLE) {
                        collapse(rl_txttype);
                    } else {
                        expand(rl_txttype);
                        collapse(rl_txtshadow);
                        collapse(rl_txtcolor);
                        collapse(rl_blend_setting_layout);
                        collapse(rltv_sub_change_background);
                        collapse(rltv_stickertype);
                        collapse(rltv_stickerlist_emogi);
                        collapse(rltv_stickerlist_text);
                        collapse(add_text_layout);
                        collapse(rltv_stickerlist_bday);
                        collapse(rltv_backgroundlist);

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please add text first.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rl_text_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAddText) {
                    if (rl_txtshadow.getVisibility() == View.VISIBLE) {
                        collapse(rl_txtshadow);
                    } else {
                        collapse(rl_txttype);
                        expand(rl_txtshadow);
                        collapse(rl_txtcolor);
                        collapse(rl_blend_setting_layout);
                        collapse(rltv_sub_change_background);
                        collapse(rltv_stickertype);
                        collapse(rltv_stickerlist_emogi);
                        collapse(add_text_layout);
                        collapse(rltv_stickerlist_text);
                        collapse(rltv_stickerlist_bday);
                        collapse(rltv_backgroundlist);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please add text first.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The blend panel holds the border, opacity and alpha bars set up further down.
        btn_blender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rl_blend_setting_layout.getVisibility() == View.VISIBLE) {
                    collapse(rl_blend_setting_layout);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtshadow);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    expand(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_frnd);
                    collapse(rltv_stickerlist_festival);
                    collapse(add_text_layout);
                    collapse(rltv_backgroundlist);
                }
            }
        });


        // Toggles the background source panel (camera, gallery, images, gradients, colour) and
        // collapses the text, blend and sticker panels.
        btn_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_sub_change_background.getVisibility() == View.VISIBLE) {
                    collapse(rltv_sub_change_background);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtshadow);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    expand(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_frnd);
                    collapse(rltv_stickerlist_festival);
                    collapse(rltv_backgroundlist);
                }

            }
        });

        // Toggles the sticker type picker; the category lists open from there through the handlers
        // in StickerBind.
        btn_stickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (rltv_stickertype.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickertype);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    expand(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txtshadow);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_frnd);
                    collapse(rltv_stickerlist_festival);
                    collapse(rltv_backgroundlist);
                }
            }

        });

        // Toggles the add-text panel, whose add button starts a new text sticker.
        btn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (add_text_layout.getVisibility() == View.VISIBLE) {
                    collapse(add_text_layout);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    expand(add_text_layout);
                    collapse(rl_txtshadow);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_frnd);
                    collapse(rltv_stickerlist_festival);
                    collapse(rltv_backgroundlist);
                }
            }
        });

        rl_add_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // sticker_value 0 tells AddTextScreen that this is a new sticker, so it starts
                // with empty text.
                AppHelper.sticker_value = 0;
                AddTextScreen();

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same confirm dialog that onBackPressed shows, so the arrow and the system back
                // key behave alike.
                backDialog(ActivityEditor.this);

            }
        });

        btn_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera or gallery dialog adds the picked photo as a new layer, not as a
                // background.
                showDialog();
            }
        });

        borderSeekbar = findViewById(R.id.borderSeekbar);
        opacitySeekbar = findViewById(R.id.opacitySeekbar);
        alphaSeekbar = findViewById(R.id.alphaSeekbar);

        borderSeekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                try {
                    // The border bar turns its value into alpha by subtracting it from the bar's
                    // maximum. With a maximum of 100, value 30 gives alpha 70, so moving the bar
                    // right fades the selected layer.
                    int setAlpha = (borderSeekbar.getMax() - value);
                    // ImageView.setImageAlpha exists from API 16; the older setAlpha(int) is used
                    // on that level and below.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                        selectedImageView.setAlpha(setAlpha);
                    } else {
                        selectedImageView.setImageAlpha(setAlpha);
                    }
                } catch (Exception e) {

                    // A failure such as selectedImageView still being null is only logged, and the
                    // layer stays unchanged.
                    e.printStackTrace();

                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        // ---------------------------- Border and Opacity -----------------------------


        if (effectBitmap == null) {
            // This check runs before addImage, at the end of setview, resets effectBitmap, so it
            // reflects whatever the static field held when this screen was created.
            opacitySeekbar.setVisibility(View.GONE);
        } else {
            opacitySeekbar.setVisibility(View.VISIBLE);
        }
        opacitySeekbar
                .setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                        // Value 0 is passed to sideBlur as 1. Dragging to 0 blurs with 1 and
                        // stores 1 in seekbarProgress, while the content description still records
                        // 0.
                        if (value == 0 && effectBitmap != null) {
                            selectedImageView.setImageBitmap(CompressImage.sideBlur(effectBitmap, 1));
                            selectedImageView.setContentDescription("" + value);
                            seekbarProgress = 1;
                        } else if (effectBitmap != null) {
                            opacitySeekbar.setEnabled(true);
                            // Each change blurs again from the unchanged effectBitmap, so the
                            // effect does not stack as the bar moves.
                            selectedImageView.setImageBitmap(CompressImage.sideBlur(effectBitmap, value));
                            selectedImageView.setContentDescription("" + value);
                            seekbarProgress = value;
                        } else {
                            // With no effect source the bar turns itself off; a toast asks the
                            // user to touch an image.
                            opacitySeekbar.setEnabled(false);
                            Toast.makeText(getApplicationContext(), "Please touch on image first.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // The cropped bitmap from the previous screen becomes the first layer. It has to come
        // last, because addImage uses alphaSeekbar, relSave and the screen size set up above.
        listRes.add(AppHelper.cropped_bitmap);
        addImage(AppHelper.cropped_bitmap, this);
    }

    private void StickerViewClick() {

        // Only double taps do anything; the other callbacks are left empty.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {

                // Image stickers are ignored. A text sticker opens the add-text screen in edit
                // mode (sticker_value 1) with its current text filled in.
                if (sticker instanceof TextSticker) {

                    AppHelper.sticker_value = 1;

                    // Stored so that UpdateTextSticker changes this exact sticker when the edited
                    // text comes back.
                    textStickerEdit = (TextSticker) sticker;

                    AppHelper.sticker_text = textStickerEdit.getText();

                    AddTextScreen();


                }

            }
        });
    }

    private void SaveImage() {
        captureImage();
    }

    private void captureImage() {

        // The lock is never lifted here, because the activity finishes right after the save.
        if (stickerView != null)
            stickerView.setLocked(true);

        // Snapshot of mainLayout with everything drawn inside it. AppHelper.main_bitmap is static,
        // so the bitmap outlives this activity.
        AppHelper.main_bitmap = loadBitmapFromView(mainLayout);

        // The file name is the current time in milliseconds plus ".png", which keeps saves from
        // overwriting one another.
        saveImg(AppHelper.main_bitmap, String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".png");

        Intent intent = new Intent(ActivityEditor.this, ActivityFinal.class);
        startActivity(intent);
        // finish removes the editor from the back stack, so back from ActivityFinal does not
        // return to it.
        finish();
    }

    /**
     * Draws a view into a new ARGB_8888 bitmap at the view's size; it returns null if anything in
     * that process throws.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = null;
        try {
            // A view that has not been measured yet is first measured and laid out at the origin,
            // so that it has a size to draw at.
            if (v.getMeasuredHeight() <= 0) {
                v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Bitmap.createBitmap throws IllegalArgumentException for a width or height of
                // zero; that exception lands in the catch, and the method returns null.
                b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(c);
            } else {
                b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                // Lays the view out again at its current bounds, which keeps its position in the
                // parent unchanged before drawing.
                v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                v.draw(c);
            }
            return b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Finds the sticker category panels and wires their toggles, then sets up the emoji, birthday
     * and text list views. The love, friends and festival sections are built in full by the three
     * calls at the end.
     */
    private void StickerBind() {
        rltv_stickertype = findViewById(R.id.rltv_stickertype);
        rltv_sticker_emoji = findViewById(R.id.rltv_sticker_emogi);
        rltv_sticker_birthday = findViewById(R.id.rltv_sticker_birthday);
        rltv_sticker_text = findViewById(R.id.rltv_sticker_text);
        rltv_sticker_love = findViewById(R.id.rltv_sticker_love);
        rltv_sticker_frnd = findViewById(R.id.rltv_sticker_frnd);
        rltv_sticker_festival = findViewById(R.id.rltv_sticker_festival);
        rltv_stickertype_close = findViewById(R.id.rltv_stickertype_close);
        rltv_stickerlist_emogi = findViewById(R.id.rltv_stickerlist_emogi);
        rltv_stickerlist_bday = findViewById(R.id.rltv_stickerlist_bday);
        rltv_stickerlist_text = findViewById(R.id.rltv_stickerlist_text);
        rltv_stickerlist_love = findViewById(R.id.rltv_stickerlist_love);
        rltv_stickerlist_frnd = findViewById(R.id.rltv_stickerlist_frnd);
        rltv_stickerlist_festival = findViewById(R.id.rltv_stickerlist_festival);

        // Opening a category list collapses the type picker and the other panels, then expands
        // just that list.
        rltv_sticker_emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_stickerlist_emogi.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_emogi);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txtshadow);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_frnd);
                    collapse(rltv_stickerlist_festival);
                    expand(rltv_stickerlist_emogi);
                }
            }
        });
        rltv_sticker_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_stickerlist_bday.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_bday);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txtshadow);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_frnd);
                    collapse(rltv_stickerlist_festival);
                    expand(rltv_stickerlist_bday);
                }
            }
        });

        rltv_sticker_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_stickerlist_text.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_text);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txtshadow);
                    // The text, love, friends and festival handlers also close the background
                    // list; the emoji and birthday handlers leave it as it is.
                    collapse(rltv_backgroundlist);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_frnd);
                    collapse(rltv_stickerlist_festival);
                    expand(rltv_stickerlist_text);
                }
            }
        });

        rltv_sticker_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_stickerlist_love.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_love);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txtshadow);
                    collapse(rltv_backgroundlist);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_frnd);
                    collapse(rltv_stickerlist_festival);
                    expand(rltv_stickerlist_love);
                }
            }
        });

        rltv_sticker_frnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_stickerlist_frnd.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_frnd);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txtshadow);
                    collapse(rltv_backgroundlist);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_festival);
                    expand(rltv_stickerlist_frnd);

                }
            }
        });

        rltv_sticker_festival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_stickerlist_festival.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_festival);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txtshadow);
                    collapse(rltv_backgroundlist);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_frnd);
                    expand(rltv_stickerlist_festival);
                }
            }
        });

        rltv_stickertype_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rltv_stickertype);
            }
        });

        rv_stickeremogi_list = findViewById(R.id.rv_stickeremogi_list);
        rv_stickeremogi_list.hasFixedSize();
        rv_stickeremogi_list.setLayoutManager(new LinearLayoutManager(ActivityEditor.this, LinearLayoutManager.HORIZONTAL, false));

        rltv_sticker_emogi_close = findViewById(R.id.rltv_sticker_emogi_close);
        // StaticData later sets a new listener on this same button, and setOnClickListener keeps
        // only the last one, so the one that also reopens the type picker is the one that runs.
        rltv_sticker_emogi_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_stickerlist_emogi.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_emogi);
                }
            }
        });

        rv_stickerbday_list = findViewById(R.id.rv_stickerbday_list);
        rv_stickerbday_list.hasFixedSize();
        rv_stickerbday_list.setLayoutManager(new LinearLayoutManager(ActivityEditor.this, LinearLayoutManager.HORIZONTAL, false));

        rltv_sticker_bday_close = findViewById(R.id.rl_sticker_bday_close);
        // StaticData replaces this listener with one that also reopens the sticker type picker.
        rltv_sticker_bday_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rltv_stickerlist_bday);
            }
        });


        rv_stickertext_list = findViewById(R.id.rv_stickertext_list);
        rv_stickertext_list.hasFixedSize();
        rv_stickertext_list.setLayoutManager(new LinearLayoutManager(ActivityEditor.this, LinearLayoutManager.HORIZONTAL, false));

        rltv_sticker_text_close = findViewById(R.id.rltv_sticker_text_close);
        // StaticData replaces this listener too; the one that runs reopens the type picker after
        // collapsing the list.
        rltv_sticker_text_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rltv_stickerlist_text);

            }
        });
        // Each of these builds one sticker section: list view, close button, bitmaps loaded from
        // assets and tap handler.
        setLoveStickerlayout();
        setFrndStickerlayout();
        setFestivalStickerlayout();
    }

    /**
     * Builds the festival list from ten asset images and adds a tapped one to the canvas as a
     * DrawableSticker.
     */
    private void setFestivalStickerlayout() {

        rv_stickerlist_festival = findViewById(R.id.rv_sticker_list_festival);
        rv_stickerlist_festival.hasFixedSize();
        rv_stickerlist_festival.setLayoutManager(new LinearLayoutManager(ActivityEditor.this, LinearLayoutManager.HORIZONTAL, false));

        rltv_sticker_festival_close = findViewById(R.id.rltv_sticker_festival_close);
        rltv_sticker_festival_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check is on the close button itself, so it passes whenever that button is
                // shown; the list then collapses and the sticker type picker opens again.
                if (rltv_sticker_festival_close.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_festival);
                    expand(rltv_stickertype);
                }
            }
        });

        // Ten slots filled from Festivals/fe1.png to fe10.png; for example, i = 0 gives
        // "Festivals/fe1.png".
        festival_sticker_list = new Bitmap[10];

        for (int i = 0; i < festival_sticker_list.length; i++) {
            // A missing or unreadable asset is logged and leaves null in its slot.
            try {
                festival_sticker_list[i] = getBitmapFromAssets("Festivals/fe" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stickerFestivalListAdapter = new StickerAdapter(ActivityEditor.this, festival_sticker_list);
        rv_stickerlist_festival.setAdapter(stickerFestivalListAdapter);

        rv_stickerlist_festival.addOnItemTouchListener(new RecyclerItemClickListener(ActivityEditor.this, rv_stickerlist_festival, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the same array the adapter was built from, so the tapped
                // thumbnail and the added sticker match.
                BitmapDrawable bd = new BitmapDrawable(getResources(), festival_sticker_list[position]);
                stickerView.addSticker(new DrawableSticker(bd));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

    }

    /**
     * Same pattern as the festival section: ten images from Friends/f1.png to f10.png, each added
     * as a DrawableSticker when tapped.
     */
    private void setFrndStickerlayout() {

        rv_stickerlist_frnd = findViewById(R.id.rv_sticker_list_frnd);
        rv_stickerlist_frnd.hasFixedSize();
        rv_stickerlist_frnd.setLayoutManager(new LinearLayoutManager(ActivityEditor.this, LinearLayoutManager.HORIZONTAL, false));

        rltv_sticker_frnd_close = findViewById(R.id.rltv_sticker_frnd_close);
        rltv_sticker_frnd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same self-check as the festival close button: collapse the list, then reopen the
                // type picker.
                if (rltv_sticker_frnd_close.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_frnd);
                    expand(rltv_stickertype);
                }
            }
        });

        frnd_sticker_list = new Bitmap[10];
        for (int i = 0; i < frnd_sticker_list.length; i++) {
            try {
                frnd_sticker_list[i] = getBitmapFromAssets("Friends/f" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stickerFrndListAdapter = new StickerAdapter(ActivityEditor.this, frnd_sticker_list);
        rv_stickerlist_frnd.setAdapter(stickerFrndListAdapter);
        rv_stickerlist_frnd.addOnItemTouchListener(new RecyclerItemClickListener(ActivityEditor.this, rv_stickerlist_frnd, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BitmapDrawable bd = new BitmapDrawable(getResources(), frnd_sticker_list[position]);
                stickerView.addSticker(new DrawableSticker(bd));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Same pattern for the love stickers, with fifteen images from Love/l1.png to l15.png.
     */
    private void setLoveStickerlayout() {
        rv_lovestickerlist_list = findViewById(R.id.rv_sticker_list_love);
        rv_lovestickerlist_list.hasFixedSize();
        rv_lovestickerlist_list.setLayoutManager(new LinearLayoutManager(ActivityEditor.this, LinearLayoutManager.HORIZONTAL, false));
        rltv_sticker_love_close = findViewById(R.id.rltv_sticker_love_close);
        rltv_sticker_love_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_sticker_love_close.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_love);
                    expand(rltv_stickertype);
                }
            }
        });

        love_sticker_list = new Bitmap[15];
        for (int i = 0; i < love_sticker_list.length; i++) {
            try {
                love_sticker_list[i] = getBitmapFromAssets("Love/l" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stickerLoveListAdapter = new StickerAdapter(ActivityEditor.this, love_sticker_list);
        rv_lovestickerlist_list.setAdapter(stickerLoveListAdapter);


        rv_lovestickerlist_list.addOnItemTouchListener(new RecyclerItemClickListener(ActivityEditor.this, rv_lovestickerlist_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BitmapDrawable bd = new BitmapDrawable(getResources(), love_sticker_list[position]);
                stickerView.addSticker(new DrawableSticker(bd));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Sets the colour picker's starting colour, loads the emoji, birthday and text stickers from
     * assets with their lists and close buttons, and chooses the output folder.
     */
    private void StaticData() {


        // White is the colour the picker dialog applies if the user confirms without moving it.
        selected_color = getResources().getColor(R.color.white);

        bmp_selectedPhoto = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.sticker_transparent_background);
        mViews = new ArrayList<>();


        // 71 emoji stickers, loaded from Smiley/s1.png to s71.png.
        sticker_list_emogi = new Bitmap[71];
        for (int i = 0; i < sticker_list_emogi.length; i++) {
            try {
                sticker_list_emogi[i] = getBitmapFromAssets("Smiley/s" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stickerEmogiListAdapter = new StickerAdapter(ActivityEditor.this, sticker_list_emogi);
        rv_stickeremogi_list.setAdapter(stickerEmogiListAdapter);

        rltv_sticker_emogi_close = findViewById(R.id.rltv_sticker_emogi_close);
        // Replaces the close listener set in StickerBind; this one also reopens the sticker type
        // picker.
        rltv_sticker_emogi_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_stickerlist_emogi.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_emogi);
                    expand(rltv_stickertype);
                }
            }
        });


        // Tapping an emoji adds its bitmap to the canvas as a new DrawableSticker.
        rv_stickeremogi_list.addOnItemTouchListener(
                new RecyclerItemClickListener(
                        ActivityEditor.this,
                        rv_stickeremogi_list,
                        new RecyclerItemClickListener.OnItemClickListener() {

                            public void onItemClick(View view, int position) {
                                BitmapDrawable bd = new BitmapDrawable(getResources(), sticker_list_emogi[position]);
                                stickerView.addSticker(new DrawableSticker(bd));

                                Log.e("clicked emogi :", "clicked emogi");
                            }

                            public void onItemLongClick(View view, int position) {

                            }
                        }
                )

        );


        // Fourteen birthday stickers, from Birthday/b1.png to b14.png.
        sticker_list_bday = new Bitmap[14];
        for (int i = 0; i < sticker_list_bday.length; i++) {
            try {
                sticker_list_bday[i] = getBitmapFromAssets("Birthday/b" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stickerBirthdayListAdapter = new StickerAdapter(ActivityEditor.this, sticker_list_bday);
        rv_stickerbday_list.setAdapter(stickerBirthdayListAdapter);

        rltv_sticker_bday_close = findViewById(R.id.rl_sticker_bday_close);
        // The button was already found in StickerBind; this listener replaces the earlier one.
        rltv_sticker_bday_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_stickerlist_bday.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_bday);
                    expand(rltv_stickertype);
                }
            }
        });
        rv_stickerbday_list.addOnItemTouchListener(new RecyclerItemClickListener(ActivityEditor.this, rv_stickerbday_list, new RecyclerItemClickListener.OnItemClickListener() {

            public void onItemClick(View view, int position) {
                BitmapDrawable bd = new BitmapDrawable(getResources(), sticker_list_bday[position]);
                stickerView.addSticker(new DrawableSticker(bd));

                Log.e("clicked bday :", "clicked bday");
            }

            public void onItemLongClick(View view, int position) {

            }
        }));


        // Fifteen text-art stickers, from Text/t1.png to t15.png; they are added as images, not as
        // editable text.
        sticker_list_text = new Bitmap[15];
        for (int i = 0; i < sticker_list_text.length; i++) {
            try {
                sticker_list_text[i] = getBitmapFromAssets("Text/t" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stickerTextListAdapter = new StickerAdapter(ActivityEditor.this, sticker_list_text);
        rv_stickertext_list.setAdapter(stickerTextListAdapter);

        rltv_sticker_text_close = findViewById(R.id.rltv_sticker_text_close);
        rltv_sticker_text_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_stickerlist_text.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_text);
                    expand(rltv_stickertype);
                }
            }
        });
        rv_stickertext_list.addOnItemTouchListener(new RecyclerItemClickListener(ActivityEditor.this, rv_stickertext_list, new RecyclerItemClickListener.OnItemClickListener() {


            public void onItemClick(View view, int position) {
                Log.e("clicked text :", "clicked text");

                BitmapDrawable bd = new BitmapDrawable(getResources(), sticker_list_text[position]);
                stickerView.addSticker(new DrawableSticker(bd));
            }

            public void onItemLongClick(View view, int position) {

            }
        }));

        // Without external storage, this falls back to a private app directory.
        isPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        // When external storage is mounted, an app-named folder is created there if it is missing.
        if (isPresent) {

            destination = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            if (!destination.exists()) {
                destination.mkdirs();
            }
        } else {
            // Context.getDir creates the private directory when it does not exist yet.
            destination = getDir(getString(R.string.app_name), MODE_PRIVATE);
        }
    }

    /**
     * Shows a dialog with an HSL picker; the swatch previews each colour, and the Select button
     * paints relSave with it.
     */
    public void openColorPicker() {


        Dialog dialog_color = new Dialog(ActivityEditor.this, R.style.CustomDialog);
        dialog_color.setContentView(R.layout.dilog_colorpicker);

        final ImageView img_selected_color = dialog_color.findViewById(R.id.img_selected_color);
        Button btn_selectcolor = dialog_color.findViewById(R.id.btn_selectcolor);


        HSLColorPicker colorPicker = dialog_color.findViewById(R.id.colorPicker);
        colorPicker.setColorSelectionListener(new SimpleColorSelectionListener() {
            @Override
            public void onColorSelected(int color) {
                // Stored on every change, so closing the dialog without Select still leaves the
                // last colour in selected_color for the next time.
                selected_color = color;
                // MULTIPLY tints the swatch's background drawable with the chosen colour as a
                // preview.
                img_selected_color.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        });

        btn_selectcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A flat colour replaces any image or gradient background that was set before.
                relSave.setBackgroundColor(selected_color);
                dialog_color.dismiss();
            }
        });

        dialog_color.show();
    }

    /**
     * Navigate to add text activity by sticker value.
     */
    public void AddTextScreen() {

        // 0 means a new sticker, so the shared text is cleared. Any other value keeps the text
        // copied from the double-tapped sticker.
        if (AppHelper.sticker_value == 0) {

            AppHelper.sticker_text = "";
        }

        Intent intent = new Intent(ActivityEditor.this, ActivityAddText.class);
        startActivity(intent);

        // Applies the Bungee library's zoom transition to the activity just started.
        Bungee.zoom(ActivityEditor.this);


    }

    /**
     * Loads fifteen backgrounds, from Gradients/g1.png to g15.png or from Mix/bg1.png to bg15.png
     * depending on isGradient. It then sets a new adapter and registers a tap handler that makes
     * the tapped bitmap relSave's background.
     */
    public void openImageList() {

        if (isGradient) {
            background_list = new Bitmap[15];
            for (int i = 0; i < background_list.length; i++) {
                try {
                    background_list[i] = getBitmapFromAssets("Gradients/g" + (i + 1) + ".png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bgAdapter = new StickerAdapter(ActivityEditor.this, background_list);
            rv_background_list.setAdapter(bgAdapter);
        } else {
            background_list = new Bitmap[15];
            for (int i = 0; i < background_list.length; i++) {
                try {
                    background_list[i] = getBitmapFromAssets("Mix/bg" + (i + 1) + ".png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bgAdapter = new StickerAdapter(ActivityEditor.this, background_list);
            rv_background_list.setAdapter(bgAdapter);
        }

        // A new listener is added on every call and the earlier ones stay. Each one reads
        // background_list when tapped, so they all set the same bitmap from the list loaded last.
        rv_background_list.addOnItemTouchListener(new RecyclerItemClickListener(ActivityEditor.this, rv_background_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The background is applied as a drawable behind the layers, so the image layers
                // and stickers stay in place.
                BitmapDrawable bd = new BitmapDrawable(getResources(), background_list[position]);
                relSave.setBackground(bd);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Opens a file by its path inside the assets folder and decodes it. A missing file throws
     * IOException to the caller, while decodeStream returns null for data it cannot decode.
     */
    public Bitmap getBitmapFromAssets(String fileName) throws IOException {
        AssetManager assetManager = getAssets();
        InputStream istr = assetManager.open(fileName);
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        istr.close();

        return bitmap;
    }

    /**
     * Creates a white, centred text sticker on the transparent drawable and adds it to the canvas.
     * It also becomes txtSticker_sticker, so the colour, font and shadow controls act on it next.
     */
    public static void AddSticker(String text, Context mContext) {

        txtSticker_sticker = new TextSticker(mContext);
        txtSticker_sticker.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.sticker_transparent_background));
        txtSticker_sticker.setText(text);
        txtSticker_sticker.setTextColor(Color.WHITE);
        txtSticker_sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        txtSticker_sticker.resizeText();

        stickerView.addSticker(txtSticker_sticker);
    }

    /**
     * Needs textStickerEdit from a double tap. The edited sticker also becomes txtSticker_sticker,
     * so later style changes reach it.
     */
    public static void UpdateTextSticker(String text, Context mContext) {

        txtSticker_sticker = textStickerEdit;
        // The drawable is set again before the new text so that resizeText works from the same
        // base as in AddSticker.
        txtSticker_sticker.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.sticker_transparent_background));
        txtSticker_sticker.setText(text);
        txtSticker_sticker.resizeText();

        // Hands the changed sticker to stickerView.replace, which puts it back on the canvas.
        stickerView.replace(textStickerEdit);

    }

    /**
     * Small dialog that lets the user choose camera or gallery for a new image layer.
     */
    private void showDialog() {
        try {
            final Dialog localDialog = new Dialog(ActivityEditor.this, R.style.CustomDialog);
            localDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            // requestWindowFeature must be called before setContentView; Android throws if it
            // comes after.
            localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            localDialog.setContentView(R.layout.camera_gallery_dialog);

            final LinearLayout rel_camera = localDialog.findViewById(R.id.rel_camera);
            final LinearLayout rel_gallery = localDialog.findViewById(R.id.rel_gallery);
            rel_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    localDialog.dismiss();
                    // false, so the crop result is sent to ActivityEraser as a new layer instead
                    // of becoming the background.
                    is_bg_pick = false;
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Same path scheme as the background camera button; onActivityResult reads
                    // this path back for request 102.
                    ActivityHome.cameraPath = ActivityHome.destination_camera + File.separator + Calendar.getInstance().getTimeInMillis() + ".jpg";

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ActivityEditor.this, getApplicationContext().getPackageName() + ".provider", new File(ActivityHome.cameraPath)));
                    startActivityForResult(intent, 102);
                }
            });
            rel_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    localDialog.dismiss();
                    is_bg_pick = false;
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 101);
                }
            });


            localDialog.show();

        } catch (Exception e) {
            // Any failure while building the dialog is only logged, and no dialog appears.
            e.printStackTrace();
        }
    }


    /**
     * The colour bar sets txtSticker_sticker's text colour and redraws the canvas; with no text
     * sticker the change is dropped.
     */
    public void openTextColorLayout() {


        seekbar_txtcolor.setOnColorChangeListener
                (new ColorSeekBar.OnColorChangeListener() {
                    @Override
                    public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {

                        if (txtSticker_sticker != null) {

                            txtSticker_sticker.setTextColor(color);
                            stickerView.invalidate();


                        }
                    }
                });
    }

    public void openTextStyleLayout() {
        // This 30-slot array is replaced by the result of list when listing succeeds.
        stringarray_fontlist = new String[30];
        AssetManager am = getAssets();
        try {
            // AssetManager.list returns only the names inside the folder, without the folder
            // prefix.
            stringarray_fontlist = am.list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each name gets the "fonts/" prefix so that Typeface.createFromAsset receives a full
        // asset path; for example, "a.ttf" becomes "fonts/a.ttf".
        stringarray_typeface = new String[stringarray_fontlist.length];
        for (int j = 0; j < stringarray_fontlist.length; j++) {
            stringarray_typeface[j] = "fonts/" + stringarray_fontlist[j];
        }
        fontAdapter = new FontAdapter(ActivityEditor.this, stringarray_typeface);
        rv_font_list.setAdapter(fontAdapter);

        rv_font_list.addOnItemTouchListener(new RecyclerItemClickListener(ActivityEditor.this, rv_font_list, new RecyclerItemClickListener.OnItemClickListener() {


            public void onItemClick(View view, int position) {

                // The Typeface is created anew on each tap from the asset path at that position.
                Typeface font = Typeface.createFromAsset(getAssets(), stringarray_typeface[position]);
                if (txtSticker_sticker != null) {

                    txtSticker_sticker.setTypeface(font);
                    stickerView.invalidate();
                }

            }

            public void onItemLongClick(View view, int position) {

            }
        }));

    }

    /**
     * Each of the four controls updates one shadow value and then applies all four together, so
     * the others keep their last values. With the defaults 6, 5 and 4, moving the radius bar to 10
     * applies radius 10 with offsets 5 and 4 and the current colour.
     */
    public void openTextShadowLayout() {

        seekbar_txtshadow_radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // getProgress returns the same value as the callback's i argument.
                text_shadow_radius_progress = seekbar_txtshadow_radius.getProgress();
                if (txtSticker_sticker != null) {
                    txtSticker_sticker.setTextShadowLayer(text_shadow_radius_progress, text_shadow_x_progress, text_shadow_y_progress, text_shadow_color_progress);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        seekbar_txtshadow_x.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                text_shadow_x_progress = seekbar_txtshadow_x.getProgress();
                if (txtSticker_sticker != null) {
                    txtSticker_sticker.setTextShadowLayer(text_shadow_radius_progress, text_shadow_x_progress, text_shadow_y_progress, text_shadow_color_progress);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        seekbar_txtshadow_y.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                text_shadow_y_progress = seekbar_txtshadow_y.getProgress();
                if (txtSticker_sticker != null) {
                    txtSticker_sticker.setTextShadowLayer(text_shadow_radius_progress, text_shadow_x_progress, text_shadow_y_progress, text_shadow_color_progress);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        colorSeekbar_txtshadow.setOnColorChangeListener
                (new ColorSeekBar.OnColorChangeListener() {
                    @Override
                    public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {

                        // The colour is read from the bar itself rather than from the callback's
                        // color argument.
                        text_shadow_color_progress = colorSeekbar_txtshadow.getColor();

                        if (txtSticker_sticker != null) {
                            txtSticker_sticker.setTextShadowLayer(text_shadow_radius_progress, text_shadow_x_progress, text_shadow_y_progress, text_shadow_color_progress);
                            stickerView.invalidate();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Request 101 is a gallery pick, 102 is a camera shot, and UCrop.REQUEST_CROP is the
            // crop result. Both picks go through UCrop into destination_crop, under a file named
            // with the current time in milliseconds.
            if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {

                // For a gallery pick the source is the content URI the picker returned.
                Uri selectedImage = data.getData();
                String urlTosave = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
                // The crop output is named after the current time in milliseconds, so earlier
                // crops are not overwritten.
                cropPath = ActivityHome.destination_crop + "/" + urlTosave;

                UCrop.Options optionsUC = new UCrop.Options();
                // Free-style crop lets the user change the aspect ratio; the three colour calls
                // match UCrop's screens to colorPrimary.
                optionsUC.setFreeStyleCropEnabled(true);
                optionsUC.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                optionsUC.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                optionsUC.setActiveWidgetColor(getResources().getColor(R.color.colorPrimary));

                // withMaxResultSize caps the crop at the screen size. The result comes back to
                // this method with UCrop.REQUEST_CROP.
                UCrop.of(selectedImage, Uri.fromFile(new File(ActivityHome.destination_crop, urlTosave)))
                        .withMaxResultSize(width, height)
                        .withOptions(optionsUC)
                        .start(ActivityEditor.this);


            } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
                // Data is not checked here, because the camera wrote its picture to
                // ActivityHome.cameraPath, passed as EXTRA_OUTPUT; that file is the crop input.
                String urlTosave = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
                cropPath = ActivityHome.destination_crop + "/" + urlTosave;

                UCrop.Options optionsUC = new UCrop.Options();
                optionsUC.setFreeStyleCropEnabled(true);
                optionsUC.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                optionsUC.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                optionsUC.setActiveWidgetColor(getResources().getColor(R.color.colorPrimary));

                UCrop.of(Uri.fromFile(new File(ActivityHome.cameraPath)), Uri.fromFile(new File(ActivityHome.destination_crop, urlTosave)))
                        .withMaxResultSize(width, height)
                        .withOptions(optionsUC)
                        .start(ActivityEditor.this);

            } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {

                // UCrop.getOutput returns the destination URI that was set when the crop started.
                Uri resultUri = UCrop.getOutput(data);

                // is_bg_pick was set by whichever button started the pick: true for the background
                // buttons, false for the image dialog.
                if (is_bg_pick) {

                    // The cropped image is decoded and set as relSave's background, behind the
                    // existing layers.
                    Bitmap new_bg_bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    relSave.setBackground(new BitmapDrawable(new_bg_bitmap));

                } else {

                    // New layer path: the crop is handed to ActivityEraser through the static
                    // AppHelper.main_bitmap.
                    AppHelper.main_bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    Intent intent = new Intent(ActivityEditor.this, ActivityEraser.class);
                    startActivity(intent);

                }
            }


        } catch (Exception e) {
            // Any failure in these branches, such as decoding the crop result, ends in this toast
            // with nothing changed.
            Toast.makeText(ActivityEditor.this, "Could not load the picture.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Adds a bitmap as a movable layer: resized to the screen bounds, wrapped in its own
     * RelativeLayout with a MultiTouchListener, added to relSave and made the selected view.
     */
    public static void addImage(Bitmap result, Activity activity) {


        // width and height are the static screen size from setview, so setview must have run
        // before this is called.
        final Bitmap image = CompressImage.resize(result, width, height);

        RelativeLayout layout = new RelativeLayout(activity);

        // An invisible copy is added first, so it sits under the visible image in the same layout.
        final ImageView imageBg = new ImageView(activity);
        imageBg.setImageBitmap(image);
        imageBg.setVisibility(View.INVISIBLE);
        layout.addView(imageBg);

        final ImageView main = new ImageView(activity);
        // Cleared before setMax and setProgress below, so those changes reach no listener.
        alphaSeekbar.setOnProgressChangeListener(null);

        int widthPhoto = image.getWidth();
        int heightPhoto = image.getHeight();
        // The range comes from the shorter side with integer division. A 900×600 image gives max
        // 200 and progress 100; a square 600×600 image takes the last branch and also gives 200
        // and 100.
        if (heightPhoto < widthPhoto) {
            alphaSeekbar.setMax(heightPhoto / 3);
            alphaSeekbar.setProgress(heightPhoto / 6);
            seekbarProgress = heightPhoto / 6;
        } else if (widthPhoto < heightPhoto) {
            alphaSeekbar.setMax(widthPhoto / 3);
            alphaSeekbar.setProgress(widthPhoto / 6);
            seekbarProgress = widthPhoto / 6;
        } else {
            alphaSeekbar.setMax(widthPhoto / 3);
            alphaSeekbar.setProgress(widthPhoto / 6);
            seekbarProgress = widthPhoto / 6;
        }

        main.setImageBitmap(image);
        // The same progress value is stored as text on the view.
        main.setContentDescription("" + seekbarProgress);
        layout.addView(main);

        // Reset, so the opacity bar turns itself off until an effect bitmap is set again.
        effectBitmap = null;
        // The listener sits on the wrapper layout, so both image views inside it move together.
        layout.setOnTouchListener(new MultiTouchListener());
        relSave.addView(layout);

        // The seek bar handlers act on the newest image until a touch selects another layer.
        selectedImageView = main;

    }

    // ---------------------------- Save Photo -----------------------------

    public void saveImg(Bitmap img, String fname) {
        // Saves under the public Pictures folder, in a subfolder named after the app.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + getResources().getString(R.string.app_name);
        File file = new File(path);

        if (!file.exists()) {
            file.mkdirs();
        }

        // This local variable shadows the static savedPath field, which this method leaves
        // unchanged.
        String savedPath = file.toString() + "/" + fname;
        // try-with-resources closes the buffered stream and then the file stream, even when
        // compress fails.
        try (FileOutputStream fos = new FileOutputStream(savedPath);
             BufferedOutputStream bos = new BufferedOutputStream(fos)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            img.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();

        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            // On a write error the method returns without asking the media scanner to index the
            // file.
            return;
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return;
        }

        // The media scanner broadcast makes the new file show up in gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(savedPath)));
        this.sendBroadcast(intent);
    }

    public static void expand(final View v) {
        // Measures the panel to find the height it wants, then animates from 1 pixel up to that
        // height over 500 ms.
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();
        // It starts at 1 pixel and is made visible at once, so the growth can be seen from the
        // top.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The height grows in proportion to the time; with a target of 400, time 0.25
                // gives 100. At the end it switches to WRAP_CONTENT so the panel can resize with
                // its content later.
                v.getLayoutParams().height = interpolatedTime == 1 ? LinearLayout.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(500);
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        // Shrinks the view from its last measured height to nothing over 500 ms, then hides it.
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // At the end the view is set to GONE; its height param keeps the last animated
                    // value, and expand sets it again before the next opening.
                    v.setVisibility(View.GONE);
                } else {
                    // With a starting height of 400, time 0.75 gives 400 - 300 = 100.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(500);
        v.startAnimation(a);
    }

    public void backDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Shown by both the back arrow and onBackPressed before leaving without saving.
        String msg = "Are you sure you want to exit without save changes?";
        builder.setMessage(msg);
        // Cancelable, so the back key or a touch outside closes the dialog and keeps the user in
        // the editor.
        builder.setCancelable(true);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // When the REMOVE_ADS flag is set the screen closes at once; otherwise it
                        // goes through the interstitial, whose close handler also calls
                        // BackScreen.
                        if (FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                            BackScreen();
                        } else {
                            ShowInterstitialAd();
                        }
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish with the confirm dialog, so unsaved work is not lost by
        // accident.
        backDialog(ActivityEditor.this);
    }

    @Override
    public void onResume() {

        try {
            super.onResume();
            // Set on each resume because onDestroy clears it, and the consent process receives it.
            activity = ActivityEditor.this;
            // Runs on every resume, so the banner and interstitial load again each time the screen
            // returns.
            AdMobConsent();   // Check Consent for Google admob EEA user Ads

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the static reference used by the consent flow, so the destroyed screen can be
        // freed. editor_activity stays: the eraser reads it to find the open editor.
        if (activity == ActivityEditor.this) {
            activity = null;
        }
        super.onDestroy();
    }

    private void AdMobConsent() {

        // Ads are skipped and the ad area hidden when REMOVE_ADS is set or the device is offline.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS") == false) {
            if (eu_consent_Class.isOnline(this)) {

                // Users flagged EEA_USER get ads only after ADS_CONSENT_SET; until then the
                // consent process runs. Everyone else gets ads loaded directly.
                if (FastSave.getInstance().getBoolean("EEA_USER") == true) {

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET") == true) {
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(this, activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {

            Bundle extras = new Bundle();
            // This extras bundle is used only when SHOW_NON_PERSONALIZE_ADS is set, and then both
            // requests carry it through AdMobAdapter.
            extras.putString("npa", "1");


            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS") == true) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }


            // Load admob Banner Ad
            admob_banner_view = findViewById(R.id.banner_ad);
            // The banner view comes from the layout; a failure anywhere in this block is only
            // logged.
            admob_banner_view.loadAd(banner_adRequest);


            // A new interstitial is built on every call and replaces the previous one.
            admob_interstitial = new InterstitialAd(ActivityEditor.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // The listener is set before the ad can be shown, so the close callback is in place
            // when the user dismisses the ad.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {


                }

                @Override
                public void onAdFailedToLoad(int i) {


                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the ad completes the exit started from backDialog.
                    BackScreen();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ShowInterstitialAd() {
        // Leaves at once when no interstitial exists or none has loaded yet, so Yes never waits on
        // an ad that cannot be shown.
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * editor_activity holds the editor stored in setview; calling finish() twice on the same
     * activity is harmless. Passing 0, 0 turns off the exit animation.
     */
    private void BackScreen() {

        finish();
        if (editor_activity != null) {
            editor_activity.finish();
        }
        overridePendingTransition(0, 0);

    }
}
