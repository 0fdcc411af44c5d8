/*
 * Edits a family photo frame: a frame image chosen on another screen is drawn over one of thirty
 * slot layouts, and the user fills a left and a right photo slot from a gallery screen, adds text
 * and image stickers, and saves the rendered frame as a JPEG whose path goes to a send screen.
 * Control mostly runs through onClick, which posts short delayed tasks that start child
 * activities, and onActivityResult, which maps their request codes (101/102 compressed files,
 * 201/202 gallery paths, 301 new frame, 302 sticker) back into the views. The photo paths are
 * static, so they outlive one editor instance and are shown again after a frame change or a new
 * onCreate. showFrame rebinds the slot button and image fields to the visible layout, so it has to
 * run before those fields are used. An interstitial ad is requested in onCreate and shown after a
 * successful save.
 */
package dk.melvilin.familyphotoframe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import id.zelory.compressor.Compressor;

import dk.melvilin.familyphotoframe.familyframeutils.DrawableSticker;
import dk.melvilin.familyphotoframe.familyframeutils.FamilyFrameImageView;
import dk.melvilin.familyphotoframe.familyframeutils.FamilyTextStyle;
import dk.melvilin.familyphotoframe.familyframeutils.FrameTouchListener;
import dk.melvilin.familyphotoframe.familyframeutils.StickerDeleteEvent;
import dk.melvilin.familyphotoframe.familyframeutils.StickerFlipEvent;
import dk.melvilin.familyphotoframe.familyframeutils.StickerIcon;
import dk.melvilin.familyphotoframe.familyframeutils.StickerResizeEvent;
import dk.melvilin.familyphotoframe.familyframeutils.StickerView;
import dk.melvilin.familyphotoframe.familyframeutils.Sticker;
import dk.melvilin.familyphotoframe.familyframeutils.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class FamilyFramesEditorActivity extends Activity implements View.OnClickListener {

    /**
     * Tag for the interstitial load and not-ready log lines; the show callbacks log under "TAG".
     */
    String logTag = "adsLog";
    StickerView stickerView;
    private InterstitialAd interstitialAd;
    /**
     * One container per frame layout; initViews adds all thirty to frameViews in numeric order, so
     * frame1Layout is position 0 and frame30Layout is position 29.
     */
    View frame1Layout, frame2Layout, frame3Layout, frame4Layout, frame5Layout;
    View frame6Layout, frame7Layout, frame8Layout, frame9Layout, frame10Layout;
    View frame11Layout, frame12Layout, frame13Layout, frame14Layout, frame15Layout;
    View frame16Layout, frame17Layout, frame18Layout, frame19Layout, frame20Layout;
    View frame21Layout, frame22Layout, frame23Layout, frame24Layout, frame25Layout;
    View frame26Layout, frame27Layout, frame28Layout, frame29Layout, frame30Layout;

    StickerIcon deleteSticker, resizeSticker, flipSticker;
    /**
     * Static, so this field and the other static views below refer to the views of the most
     * recently created editor.
     */
    public static LinearLayout bottomMenu;
    ImageView changePhotoButton, frameListButton, addTextButton, addStickerButton;
    /**
     * Reassigned by each showFrame call to the add buttons inside the layout that is currently
     * visible.
     */
    public static ImageView addLeftPhotoButton, addRightPhotoButton;
    ImageView rightUserImage, leftUserImage;
    LinearLayout stickerCloseList;
    LinearLayout backFramesButton, saveButton;
    FrameLayout editorFrame;
    RecyclerView colorRecyclerView, fontRecyclerView;
    FamilyFrameImageView frameImage;
    ImageLoader imageLoader;
    public static LinearLayout stickerlinear;
    public static RelativeLayout editorMain;
    /**
     * Null until a gallery result (201/202) stores a path; onCreate, the 301 handler, save and the
     * background tap all test them, and being static they keep their values when the editor is
     * recreated.
     */
    public static String leftPhotoPath, rightPhotoPath;

    /**
     * Source files that the 101 and 102 results compress into the left and right slot images.
     */
    File leftImageFile;
    File rightImageFile;

    ArrayList<Typeface> typefaces=new ArrayList<>();
    /**
     * selectedColor and selectedFont start at -1 so no swatch or font row is highlighted until one
     * is tapped; selectedframe is the index into frameViews of the visible layout.
     */
    int selectedColor=-1, selectedFont=-1,selectedframe=0;
    /**
     * Swatch colors in list order: position n of the color list shows colorHexes[n], and each
     * entry must be in a form Color.parseColor accepts, or binding and tapping that row throws.
     */
    String[] colorHexes = {"#6D4C41", "#C6FF00", "#E64A19", "#A5D6A7", "#00BCD4", "#4A148C", "#B39DDB", "#FFF59D", "#00838F", "#FFFFFF", "#00C853", "#E91E63", "#8D6E63", "#4DD0E1", "#FF7043", "#FFEB3B", "#2196F3", "#00695C", "#7986CB", "#F06292", "#1B5E20", "#616161", "#212121", "#AEEA00", "#BA68C8", "#AD1457", "#4527A0", "#9E9D24", "#3F51B5", "#D4E157", "#FF6F00", "#4DB6AC", "#673AB7", "#69F0AE", "#3E2723", "#1565C0", "#BBDEFB", "#AEEA00", "#8E24AA", "#1A237E", "#000000", "#00897B"};
    /**
     * Position-indexed list of the thirty layouts; showFrame uses the "frame_position" extra as an
     * index into it.
     */
    ArrayList<View> frameViews = new ArrayList<>();

    /**
     * Renders editorFrame through its drawing cache and returns the result; the cache is destroyed
     * after the bitmap is taken, so each call builds it again from the current state of the view
     * tree.
     */
    public Bitmap captureFrame(){
        editorFrame.postInvalidate();
        editorFrame.setDrawingCacheEnabled(true);
        editorFrame.buildDrawingCache();
        Bitmap bitmap= Bitmap.createBitmap(editorFrame.getDrawingCache());
        editorFrame.destroyDrawingCache();
        return  bitmap;
    }

    /**
     * Order matters here: initViews fills frameViews and configures the image loader, so it must
     * finish before showFrame and the displayImage calls below. For example, "frame_position" 3
     * makes frame4Layout the only visible layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_frames_editor_activity);
        loadInterstitialAd();
        // Reset the VM policy so that no violations are detected
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        initViews();

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            String framePath = intent.getStringExtra("selectedframepath");
            String imageUri = Uri.decode(Uri.fromFile(new File(framePath)).toString());
            ImageLoader.getInstance().displayImage(imageUri,frameImage);
            selectedframe = intent.getIntExtra("frame_position", 0);
            showFrame(selectedframe);
        }
        // Runs after showFrame, which hides both slot images, so a photo path kept from an earlier
        // editor instance is shown again in the new layout and its add button is hidden.
        if (leftPhotoPath != null) {
            addLeftPhotoButton.setVisibility(View.GONE);
            leftUserImage.setVisibility(View.VISIBLE);
            String photoUri = Uri.decode(Uri.fromFile(new File(leftPhotoPath)).toString());
            ImageLoader.getInstance().displayImage(photoUri,leftUserImage);
        }
        if (rightPhotoPath != null) {
            addRightPhotoButton.setVisibility(View.GONE);
            rightUserImage.setVisibility(View.VISIBLE);
            String photoUri = Uri.decode(Uri.fromFile(new File(rightPhotoPath)).toString());
            ImageLoader.getInstance().displayImage(photoUri,rightUserImage);
        }
    }

    /**
     * Binds every view, sets up the sticker icons and selection listener, initialises the shared
     * ImageLoader and fills the color and font lists; onCreate calls it once, before any frame is
     * shown.
     */
    void initViews() {
        stickerView = findViewById(R.id.sticker_view_frame);
        // The delete, resize and flip icons are built once here and passed as a group to setIcons
        // whenever a sticker is added or a non-text sticker is selected.
        deleteSticker = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.obj_delete_sticker),0);
        deleteSticker.setIconEvent(new StickerDeleteEvent());
        resizeSticker = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.obj_resize_sticker),3);
        resizeSticker.setIconEvent(new StickerResizeEvent());
        flipSticker = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.obj_flip_sticker),1);
        flipSticker.setIconEvent(new StickerFlipEvent());
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.setOnStickerListener(new StickerView.StickerListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
            }

            @Override
            public void onStickerClicked(Sticker sticker) { }

            @Override
            public void onStickerDeleted(Sticker sticker) { }

            @Override
            public void onStickerDragFinished(Sticker sticker) { }

            @Override
            public void onStickerZoomFinished(Sticker sticker) { }

            @Override
            public void onStickerFlipped(Sticker sticker) { }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) { }

            // Every selection first clears all selections; a text sticker is then selected again
            // and the text style panel appears, while any other sticker gets the three edit icons
            // and the panel is hidden.
            @Override
            public void onStickerSelected(Sticker sticker) {
                stickerView.deselectAll();
                if(sticker instanceof TextSticker){
                    stickerView.selectSticker(sticker);
                    stickerView.invalidate();
                    stickerlinear.setVisibility(View.VISIBLE);
                }else {
                    stickerView.setIcons(Arrays.asList(deleteSticker, resizeSticker, flipSticker));
                    stickerlinear.setVisibility(View.GONE);
                }
            }
        });

        frame1Layout = findViewById(R.id.frame1_layout);
        frame2Layout = findViewById(R.id.frame2_layout);
        frame3Layout = findViewById(R.id.frame3_layout);
        frame4Layout = findViewById(R.id.frame4_layout);
        frame5Layout = findViewById(R.id.frame5_layout);
        frame6Layout = findViewById(R.id.frame6_layout);
        frame7Layout = findViewById(R.id.frame7_layout);
        frame8Layout = findViewById(R.id.frame8_layout);
        frame9Layout = findViewById(R.id.frame9_layout);
        frame10Layout = findViewById(R.id.frame10_layout);
        frame11Layout = findViewById(R.id.frame11_layout);
        frame12Layout = findViewById(R.id.frame12_layout);
        frame13Layout = findViewById(R.id.frame13_layout);
        frame14Layout = findViewById(R.id.frame14_layout);
        frame15Layout = findViewById(R.id.frame15_layout);
        frame16Layout = findViewById(R.id.frame16_layout);
        frame17Layout = findViewById(R.id.frame17_layout);
        frame18Layout = findViewById(R.id.frame18_layout);
        frame19Layout = findViewById(R.id.frame19_layout);
        frame20Layout = findViewById(R.id.frame20_layout);
        frame21Layout = findViewById(R.id.frame21_layout);
        frame22Layout = findViewById(R.id.frame22_layout);
        frame23Layout = findViewById(R.id.frame23_layout);
        frame24Layout = findViewById(R.id.frame24_layout);
        frame25Layout = findViewById(R.id.frame25_layout);
        frame26Layout = findViewById(R.id.frame26_layout);
        frame27Layout = findViewById(R.id.frame27_layout);
        frame28Layout = findViewById(R.id.frame28_layout);
        frame29Layout = findViewById(R.id.frame29_layout);
        frame30Layout = findViewById(R.id.frame30_layout);

        // The order of these adds fixes the mapping from frame position to layout, so it has to
        // match the positions the frame chooser sends back.
        frameViews.add(frame1Layout);
        frameViews.add(frame2Layout);
        frameViews.add(frame3Layout);
        frameViews.add(frame4Layout);
        frameViews.add(frame5Layout);
        frameViews.add(frame6Layout);
        frameViews.add(frame7Layout);
        frameViews.add(frame8Layout);
        frameViews.add(frame9Layout);
        frameViews.add(frame10Layout);
        frameViews.add(frame11Layout);
        frameViews.add(frame12Layout);
        frameViews.add(frame13Layout);
        frameViews.add(frame14Layout);
        frameViews.add(frame15Layout);
        frameViews.add(frame16Layout);
        frameViews.add(frame17Layout);
        frameViews.add(frame18Layout);
        frameViews.add(frame19Layout);
        frameViews.add(frame20Layout);
        frameViews.add(frame21Layout);
        frameViews.add(frame22Layout);
        frameViews.add(frame23Layout);
        frameViews.add(frame24Layout);
        frameViews.add(frame25Layout);
        frameViews.add(frame26Layout);
        frameViews.add(frame27Layout);
        frameViews.add(frame28Layout);
        frameViews.add(frame29Layout);
        frameViews.add(frame30Layout);

        editorFrame = findViewById(R.id.editor_main_frame);
        addStickerButton = findViewById(R.id.add_sticker_image);
        addStickerButton.setOnClickListener(this);
        stickerCloseList = findViewById(R.id.imgstickercloselist);
        stickerCloseList.setOnClickListener(this);
        colorRecyclerView = findViewById(R.id.textcolor_recycler_view);
        fontRecyclerView = findViewById(R.id.textfont_recycler_view);
        stickerlinear = findViewById(R.id.familystickerlinear);
        addTextButton = findViewById(R.id.add_text_frame);
        addTextButton.setOnClickListener(this);
        editorMain = findViewById(R.id.editor_main);
        editorMain.setOnClickListener(this);
        changePhotoButton = findViewById(R.id.changephoto);
        changePhotoButton.setOnClickListener(this);
        frameListButton = findViewById(R.id.framelist);
        frameListButton.setOnClickListener(this);
        bottomMenu = findViewById(R.id.bottommenu);
        backFramesButton = findViewById(R.id.backframes);
        backFramesButton.setOnClickListener(this);
        saveButton = findViewById(R.id.framesave);
        saveButton.setOnClickListener(this);
        frameImage = findViewById(R.id.family_frame_image);

        // Configures the singleton loader with memory and disk caching and EXIF-aware orientation;
        // these become the defaults for the displayImage calls in onCreate and onActivityResult.
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        DisplayImageOptions options=optionsBuilder.build();
        ImageLoaderConfiguration.Builder configBuilder=new ImageLoaderConfiguration.Builder(this);
        configBuilder.defaultDisplayImageOptions(options);
        ImageLoaderConfiguration config=configBuilder.build();
        imageLoader.init(config);

        colorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ColorListAdapter colorListAdapter = new ColorListAdapter(colorHexes);
        colorRecyclerView.setAdapter(colorListAdapter);
        // Fonts come from files under familyframes/frame_fonts in internal storage; the folder is
        // created when missing, so on a first run the list stays empty. Every regular file becomes
        // one Typeface, in the unspecified order that listFiles returns.
        File fontsDirectory=new File(this.getFilesDir()+"/familyframes/frame_fonts");
        if(!fontsDirectory.exists()){ fontsDirectory.mkdirs(); }
        if (fontsDirectory.isDirectory()) {
            File[] listFile = fontsDirectory.listFiles();
            if (listFile!=null) {
                for (int i = 0; i < listFile.length; i++) {
                    if (listFile[i].isFile()) {
                        Typeface typeface = Typeface.createFromFile(listFile[i].getAbsolutePath());
                        typefaces.add(typeface);
                    }
                }
            }
        }

        // The font list gets an adapter only when at least one font loaded; with none it stays
        // empty and addTextSticker keeps the sticker's own default typeface.
        if(typefaces.size()>0){
            FontListAdapter fontListAdapter = new FontListAdapter(typefaces);
            fontRecyclerView.setAdapter(fontListAdapter);
        }

    }

    /**
     * Makes frameViews[framepos] the only visible layout and points the slot fields at its
     * children, which share the same ids in every layout. framepos must be between 0 and
     * frameViews.size()-1, or the get calls below throw.
     */
    void showFrame(int framepos) {

        for (int j = 0; j < frameViews.size(); j++) {
            View view = frameViews.get(j);
            if (framepos == j) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        addLeftPhotoButton = frameViews.get(framepos).findViewById(R.id.add_frame1_image1);
        addRightPhotoButton = frameViews.get(framepos).findViewById(R.id.add_frame1_image2);
        // Only the new layout's add buttons get this listener, so the onClick cases for the add
        // buttons act on the visible frame.
        addLeftPhotoButton.setOnClickListener(FamilyFramesEditorActivity.this);
        addRightPhotoButton.setOnClickListener(FamilyFramesEditorActivity.this);

        leftUserImage = frameViews.get(framepos).findViewById(R.id.user_frame1_image1);
        rightUserImage = frameViews.get(framepos).findViewById(R.id.user_frame1_image2);
        // Tags 1 and 2 mark the left and right slot; the changephoto case picks request 201 when
        // FrameTouchListener.activeSlot equals 1 and 202 otherwise.
        leftUserImage.setTag(1);
        rightUserImage.setTag(2);
        leftUserImage.setOnTouchListener(new FrameTouchListener());
        rightUserImage.setOnTouchListener(new FrameTouchListener());
        // Both slot images start hidden; the callers show them again only for the slots whose
        // static path is set.
        leftUserImage.setVisibility(View.GONE);
        rightUserImage.setVisibility(View.GONE);
    }

    /**
     * Creates a red, centred text sticker and keeps it in textSticker, so later color and font
     * taps restyle this newest sticker. The first loaded font is applied when any exist, and the
     * style panel is opened.
     */
    void addTextSticker(String text) {
        TextSticker sticker=new TextSticker(this);
        sticker.setText(text);
        sticker.setTextColor(Color.RED);
        sticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
        sticker.build();
        textSticker=sticker;
        if(typefaces.size()>0) {
            textSticker.setTypeface(typefaces.get(0));
        }
        stickerView.setIcons(Arrays.asList(deleteSticker, resizeSticker, flipSticker));
        stickerView.addSticker(sticker);
        stickerlinear.setVisibility(View.VISIBLE);
    }

    /**
     * Most recent text sticker; both style adapters ignore taps while it is null, and a newer text
     * sticker replaces it as their target.
     */
    TextSticker textSticker=null;

    /**
     * Color picker list: a tap records the position, recolors textSticker with that hex value and
     * rebinds every row, so only the selected swatch gets the primary-colored container. For
     * example, tapping position 2 applies "#E64A19".
     */
    class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.ColorViewHolder> {

        String[] hexColors;
        public ColorListAdapter(String[] colors) {
            hexColors = colors;
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stickercolor_row, parent, false);
            return new ColorViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, final int position) {
            holder.colorLabel.setBackgroundColor(Color.parseColor(hexColors[position]));
            holder.colorLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(textSticker!=null) {
                        selectedColor = position;
                        textSticker.setTextColor(Color.parseColor(hexColors[selectedColor]));
                        stickerView.invalidate();
                        // Rebinding all rows is what moves the highlight off the swatch that was
                        // selected before.
                        notifyDataSetChanged();
                    }
                }
            });
            // Recycled holders keep their old background, so every row is explicitly set to either
            // the highlight or transparent.
            holder.colorContainer.setBackgroundColor(selectedColor == position ? getResources().getColor(R.color.colorPrimary) : Color.TRANSPARENT);
        }

        @Override
        public int getItemCount() {
            return hexColors.length;
        }

        class ColorViewHolder extends RecyclerView.ViewHolder {

            public TextView colorLabel;
            public LinearLayout colorContainer;
            public ColorViewHolder(View itemView) {
                super(itemView);

                colorLabel = itemView.findViewById(R.id.txcolorshape);
                colorContainer = itemView.findViewById(R.id.colorlinear);
            }
        }
    }

    /**
     * Font picker list over the same ArrayList instance as typefaces, so position n previews and
     * applies typefaces[n]; a tap restyles textSticker and rebinds every row to move the
     * highlight.
     */
    class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {

        ArrayList<Typeface> fontList=new ArrayList<>();

        public FontListAdapter(ArrayList<Typeface> fonts) {
            fontList=fonts;
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.textsticker_textstyle, parent, false);
            return new FontViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(FontViewHolder holder, final int position) {
            holder.fontButton.setTypeface(fontList.get(position));
            // Each bind first resets the row to black on transparent, because a recycled holder
            // may still carry the highlight color of an earlier position.
            holder.fontButton.setTextColor(Color.BLACK);
            holder.fontButton.setBackgroundColor(Color.TRANSPARENT);
            holder.fontButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(textSticker!=null) {
                        selectedFont = position;
                        textSticker.setTypeface(fontList.get(selectedFont));
                        stickerView.invalidate();
                        notifyDataSetChanged();
                    }
                }
            });
            if(selectedFont==position){
                holder.fontButton.setTextColor(getResources().getColor( R.color.colorPrimary));
                holder.fontButton.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        @Override
        public int getItemCount() {
            return fontList.size();
        }

        class FontViewHolder extends RecyclerView.ViewHolder {

            public TextView fontButton;
            public FontViewHolder(View itemView) {
                super(itemView);
                fontButton = itemView.findViewById(R.id.btntextfont);
            }
        }
    }

    /**
     * Only RESULT_OK results are handled, dispatched on the request code that onClick used when it
     * started the child activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                case 101:
                    // 101 and 102 compress the stored source file into a bitmap for that slot; any
                    // failure is only printed, which leaves the slot image and its add button
                    // unchanged.
                    try {
                        Compressor compressor = new Compressor(this);
                        Bitmap bmp = compressor.compressToBitmap(leftImageFile);
                        leftUserImage.setImageBitmap(bmp);
                        addLeftPhotoButton.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 102:
                    try {
                        Compressor compressor = new Compressor(this);
                        Bitmap bmp = compressor.compressToBitmap(rightImageFile);
                        rightUserImage.setImageBitmap(bmp);
                        addRightPhotoButton.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 201:
                    // 201 and 202 store the returned "path" extra in the static field, display it
                    // in that slot and hide the slot's add button; a result with no data does
                    // nothing.
                    if (data == null) { return; }
                    leftPhotoPath = data.getStringExtra("path");
                    leftUserImage.setVisibility(View.VISIBLE);
                    String imageUri = Uri.decode(Uri.fromFile(new File(leftPhotoPath)).toString());
                    ImageLoader.getInstance().displayImage(imageUri,leftUserImage);
                    addLeftPhotoButton.setVisibility(View.GONE);
                    break;
                case 202:
                    if (data == null) { return; }
                    rightPhotoPath = data.getStringExtra("path");
                    rightUserImage.setVisibility(View.VISIBLE);
                    String photoUri = Uri.decode(Uri.fromFile(new File(rightPhotoPath)).toString());
                    ImageLoader.getInstance().displayImage(photoUri,rightUserImage);
                    addRightPhotoButton.setVisibility(View.GONE);
                    break;
                case 301:
                    // A new frame was chosen: showFrame switches layouts and hides both slot
                    // images, so any photos already picked are displayed again in the new layout's
                    // slots.
                    if (data != null) {
                        String framePath = data.getStringExtra("selectedframepath");
                        String frameUri = Uri.decode(Uri.fromFile(new File(framePath)).toString());
                        ImageLoader.getInstance().displayImage(frameUri,frameImage);
                        selectedframe = data.getIntExtra("frame_position", 0);
                        showFrame(selectedframe);
                        if (leftPhotoPath != null) {
                            addLeftPhotoButton.setVisibility(View.GONE);
                            leftUserImage.setVisibility(View.VISIBLE);
                            String leftUri = Uri.decode(Uri.fromFile(new File(leftPhotoPath)).toString());
                            ImageLoader.getInstance().displayImage(leftUri,leftUserImage);
                        }
                        if (rightPhotoPath != null) {
                            addRightPhotoButton.setVisibility(View.GONE);
                            rightUserImage.setVisibility(View.VISIBLE);
                            String rightUri = Uri.decode(Uri.fromFile(new File(rightPhotoPath)).toString());
                            ImageLoader.getInstance().displayImage(rightUri,rightUserImage);
                        }
                        break;
                    }
                    return;

                case 302:
                    // Decodes the returned image file and adds it as a draggable drawable sticker
                    // with the standard edit icons; a missing path adds nothing.
                    if (data != null) {
                        String stickerPath = data.getStringExtra("selectedframepath");
                        if (stickerPath != null) {
                            Bitmap cover = BitmapFactory.decodeFile(stickerPath);
                            stickerView.setIcons(Arrays.asList(deleteSticker, resizeSticker, flipSticker));
                            stickerView.addSticker(new DrawableSticker(new BitmapDrawable(cover)));
                        }
                        break;
                    }
                    return;
            }
        }
    }

    /**
     * Back always opens the frame chooser and finishes this editor instead of just returning to
     * the previous screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(FamilyFramesEditorActivity.this, ChooseFamilyFramesActivity.class));
        finish();
    }

    /**
     * Dispatches on the tapped view's id; most cases run their work from Handler.postDelayed, some
     * nested, such as 100 ms followed by 100 ms before the left slot's gallery opens, and 50 ms
     * followed by 100 ms for the right slot.
     */
    public void onClick(View v) {
        Handler handler;
        switch (v.getId()) {
            case R.id.add_frame1_image1:
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                startActivityForResult(new Intent(FamilyFramesEditorActivity.this, GalleryFolderActivity.class),201);
                            }
                        }, 100);
                    }
                }, 100);
                return;

            case R.id.add_frame1_image2:
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                startActivityForResult(new Intent(FamilyFramesEditorActivity.this, GalleryFolderActivity.class), 202);
                            }
                        }, 100);

                    }

                }, 50);
                return;
            case R.id.backframes:
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        onBackPressed();
                    }
                }, 50);
                return;
            // Save: when more than one sticker exists all of them are removed first, and at least
            // one slot must have a photo path, otherwise a toast is shown and nothing is captured.
            case R.id.framesave:
                if(stickerView.getStickerCount()>1){
                    stickerView.removeAllStickers();
                }
                if (leftPhotoPath == null && rightPhotoPath == null) {
                    Toast.makeText(this, "Please select photo", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The add buttons are hidden before the capture that runs 100 ms later; the null
                // checks cover an editor where showFrame never ran.
                if (addLeftPhotoButton != null) {
                    addLeftPhotoButton.setVisibility(View.GONE);
                }
                if (addRightPhotoButton != null) {
                    addRightPhotoButton.setVisibility(View.GONE);
                }

                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Bitmap frame = captureFrame();
                        // Output goes to a folder named FamilyMainActivity.appName in external
                        // storage, with the current time in milliseconds in each file name, for
                        // example "My_Family_frame" followed by that number and ".jpg".
                        File folder = new File(Environment.getExternalStorageDirectory() + "/" +FamilyMainActivity.appName);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        File frameFile = new File(folder.getAbsolutePath() + "/My_Family_frame" + System.currentTimeMillis() + ".jpg");
                        try {
                            frameFile.createNewFile();
                            FileOutputStream out = new FileOutputStream(frameFile);
                            // Quality 100 is the top of the 0–100 JPEG scale.
                            frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                            Toast.makeText(FamilyFramesEditorActivity.this, "Family frame created", Toast.LENGTH_SHORT).show();
                            // The send screen receives the absolute path of the saved file in the
                            // "Family_framepath" extra.
                            startActivity(new Intent(FamilyFramesEditorActivity.this, SendFamilyFrameActivity.class).putExtra("Family_framepath", frameFile.getAbsolutePath()));
                            showInterstitialAd();
                            // Any exception skips everything below it: no send screen, and the
                            // editor stays open with a failure toast.
                            finish();
                        } catch (Exception e) {
                            Toast.makeText(FamilyFramesEditorActivity.this, "Frame not saved", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 100);
                return;
            // Closing the sticker panel brings back the bottom menu and hides the text style
            // panel.
            case R.id.imgstickercloselist:
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        bottomMenu.setVisibility(View.VISIBLE);
                        stickerlinear.setVisibility(View.GONE);
                    }
                }, 100);
                return;
            // Opens the frame chooser with "changeframe" set to "yes"; the chosen frame returns as
            // request 301.
            case R.id.framelist:
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent tempIntent = new Intent(FamilyFramesEditorActivity.this, ChooseFamilyFramesActivity.class);
                        tempIntent.putExtra("changeframe", "yes");
                        startActivityForResult(tempIntent, 301);
                    }
                }, 100);
                return;
            // Replaces the photo in the slot given by FrameTouchListener.activeSlot: the value 1
            // opens the gallery for the left slot, anything else for the right.
            case R.id.changephoto:
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if(FrameTouchListener.activeSlot==1){
                                    startActivityForResult(new Intent(FamilyFramesEditorActivity.this, GalleryFolderActivity.class),201);
                                }else {
                                    startActivityForResult(new Intent(FamilyFramesEditorActivity.this, GalleryFolderActivity.class),202);
                                }
                            }
                        }, 100);
                    }
                }, 100);
                return;
            // Opens the sticker picker; the chosen image returns as request 302 with its path in
            // "selectedframepath".
            case R.id.add_sticker_image:
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent tempIntent = new Intent(FamilyFramesEditorActivity.this, FamilyStickersFramesActivity.class);
                        tempIntent.putExtra("changeframe", "yes");
                        startActivityForResult(tempIntent, 302);
                    }
                }, 100);
                return;
            // Shows a title-less text dialog; TextFrameOkListener and DismissClickListener both
            // act on this dialog instance, and the OK path checks that the text is not empty.
            case R.id.add_text_frame:
                Dialog textinputdialog = new Dialog(FamilyFramesEditorActivity.this);
                textinputdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                textinputdialog.setContentView(R.layout.add_custom_frame_text);
                EditText frametext=textinputdialog.findViewById(R.id.FrameEditText);
                FamilyTextStyle okButton=textinputdialog.findViewById(R.id.FrameEditTextyes);
                FamilyTextStyle closeButton=textinputdialog.findViewById(R.id.FrameEditTextclose);
                okButton.setOnClickListener(new TextFrameOkListener(FamilyFramesEditorActivity.this,frametext,textinputdialog));
                closeButton.setOnClickListener(new DismissClickListener(FamilyFramesEditorActivity.this,textinputdialog));
                textinputdialog.show();
                return;
            // A tap on the editor background removes all stickers when more than one exists, hides
            // the text style panel and keeps the add buttons hidden for slots that already have a
            // photo path.
            case R.id.editor_main:
                if(stickerView.getStickerCount()>1){
                    stickerView.removeAllStickers();
                }
                stickerlinear.setVisibility(View.GONE);
                if (leftPhotoPath != null) {
                    if (addLeftPhotoButton != null) {
                        addLeftPhotoButton.setVisibility(View.GONE);
                    }
                }
                if (rightPhotoPath != null) {
                    if (addRightPhotoButton != null) {
                        addRightPhotoButton.setVisibility(View.GONE);
                    }
                }
                return;

        }
    }

    /**
     * Requests one interstitial asynchronously; on success interstitialAd holds it, and on failure
     * it is set to null so showInterstitialAd skips showing. In the shown code this runs only from
     * onCreate.
     */
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.DK_Interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(logTag, loadAdError.getMessage());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i(logTag, "onAdLoaded");
                    }
                });

    }

    /**
     * Shows the loaded ad if one is ready; otherwise it only logs, and the save that called it
     * carries on without an ad.
     */
    void showInterstitialAd(){
        if (interstitialAd != null) {
            interstitialAd.show(this);

            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.d("TAG", "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Drop the reference so the ad is not shown a second time.
                    interstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.d("TAG", "The ad was dismissed.");
                }
            });
        } else {
            Log.d(logTag, "The interstitial ad wasn't ready yet.");
        }
    }

}
