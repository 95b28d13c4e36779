/*
 * Drives the reading menu of a book reader screen for both EPUB and PDF books. It manages a top
 * bar with the title and page text, a bottom bar of four buttons, and four sub-panels: the chapter
 * list, brightness with background swatches, font size with flip direction, and page progress. The
 * constructor loads saved preferences from BookReadSettings and wires the buttons and seek bars to
 * this class. The activity then feeds it book data through setBookTitle, setTotalPages,
 * setPageInfo, setCurrentPage and the chapter setters. onClick and one shared seek bar listener
 * pass user input to the activity's brightness, text size, page and colour setters, and write each
 * change back to BookReadSettings. themeIndex is state shared by the styling methods, where index
 * 3 selects the night look, and the animating flag drops toggle and hide requests while the bars
 * animate.
 */
package com.zalravia.privilege.pdf;

import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.BookReadSettings;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.privilege.adapter.YQEBookChapterListAdapter;
import com.zalravia.privilege.adapter.YQPdfChapterListAdapter;
import com.zalravia.privilege.epub.EBookChapter;
import com.zalravia.privilege.epub.PdfChapter;
import com.zalravia.privilege.view.YQVipEBookReaderActivity;

import java.math.BigDecimal;
import java.util.List;

public class ReadSettingPanel implements View.OnClickListener {
  
  
  /**
   * Resource ids for the four page backgrounds, in the same order as the swatch views and
   * themeIndex values 0 to 3; themeBackgroundColors below is built from them in that order.
   */
  public static final int paperWhite = R.color.color_f7f7f7;
  public static final int paperGreen = R.color.color_cde4d6;
  public static final int paperYellow = R.color.color_f3dfb9;
  public static final int paperBlack = R.color.color_121212;
  
  /**
   * Text colours sent to the activity along with the background; themeTextColors holds only these
   * two, and setTheme picks between them.
   */
  public static final int textDarkColor = R.color.color_222222;
  public static final int textLightGray = R.color.color_a0a0a0;
  
  public static final int textGray = R.color.color_666666;
  public static final int textMutedDark = R.color.color_7c7c7c;
  public static final int textMutedLight = R.color.color_999999;
  public static final int textMutedAlt = R.color.color_7c7c7c;
  
  /**
   * Point sizes addressed by fontSizeIndex 0 to 4 through the fontSizes array; the stored default
   * index 2 gives 20.
   */
  public static final int fontSize16 = 16;
  public static final int fontSize18 = 18;
  public static final int fontSize20 = 20;
  public static final int fontSize22 = 22;
  public static final int fontSize24 = 24;
  
  /**
   * Activity that owns the views and applies brightness, text size, page jumps and colours; it is
   * also the Context used for resources and animations.
   */
  private final YQVipEBookReaderActivity readerActivity;
  private final View topBar;
  private final View bottomBar;
  /**
   * Fixed at construction; it decides which adapter and chapter list are used, whether the
   * progress button shows, and whether the swatches or the flip choices appear.
   */
  private final boolean isEpub;
  private final View rootView;
  
  private RelativeLayout fontSizeControlLayout;
  private LinearLayout flipBehaviorLayout;
  private ImageView fontSizeDownButton;
  private ImageView fontSizeUpButton;
  private View fontSizeDivideLine;
  private TextView pageHorizontalText;
  
  private TextView pageVerticalText;
  private SeekBar fontSizeSeekBar;
  private View fontSizeBlankDivider;
  
  private SeekBar brightnessSeekBar;
  private ImageView brightnessDownButton;
  private ImageView brightnessUpButton;
  private View brightnessBlankDivider;
  
  private TextView progressTextView;
  private SeekBar progressSeekBar;
  private ImageView progressDownButton;
  private ImageView progressUpButton;
  
  /**
   * Read once from AppContext.isReady() in the constructor; it chooses between the tea and civ
   * variants of selected icons and highlight colours.
   */
  private final boolean eyeProtectionEnabled;
  
  /**
   * EPUB flip setting read once at construction; 0 highlights the vertical option and any other
   * value the horizontal one when the font size panel opens.
   */
  private final int epubFlipBehavior;
  /**
   * Dim layer that is shown and hidden together with the chapter list panel.
   */
  private final View dialogLayer;
  
  /**
   * Drawable ids for each swatch in its selected and unselected state, filled by initColorSelect
   * and indexed like colorViews.
   */
  private final int[] selectedBackgrounds = new int[4];
  private final int[] unselectedBackgrounds = new int[4];
  private final int[] fontSizes = {fontSize16, fontSize18, fontSize20, fontSize22, fontSize24};
  private final int[] themeBackgroundColors = { paperWhite, paperGreen, paperYellow, paperBlack };
  /**
   * setTheme indexes this with themeIndex / 3, so themes 0, 1 and 2 get textDarkColor and theme 3
   * gets textLightGray.
   */
  private final int[] themeTextColors = { textDarkColor, textLightGray };
  
  /**
   * Set when a PDF chapter entry is tapped, and cleared on seek bar release and on a PDF flip
   * change; while it is set, setCurrentPage closes the menu.
   */
  private boolean jumpedToChapter = false;
  
  private YQBaseRecyclerView chapterRecyclerView;
  private YQEBookChapterListAdapter epubChapterAdapter;
  private YQPdfChapterListAdapter pdfChapterAdapter;
  private TextView titleNameView;
  private TextView titleSubView;
  private RelativeLayout chapterContentLayout;
  
  private ImageView chapterListButton;
  private ImageView brightnessButton;
  private ImageView fontSizeButton;
  private ImageView progressButton;
  private ImageView backButton;
  private LinearLayout colorSelectLayout;
  private TextView percentView;
  private TextView contentView;
  private TextView chapterNameView;
  private TextView readProgressView;
  private final View chapterPanel;
  private final View brightnessPanel;
  private final View fontSizePanel;
  private final View progressPanel;
  /**
   * Current background theme, 0 to 3; the apply and show methods treat 3 as night and every other
   * value as day.
   */
  private int themeIndex;
  private int fontSizeIndex;
  /**
   * Brightness on the 0 to 255 scale; -1, the stored default, means no value has been saved yet.
   */
  private int brightness;
  /**
   * PDF flip setting, 0 for vertical and 1 for horizontal, updated by setFlipBehavior and read
   * when the font size panel opens.
   */
  private int pdfFlipBehavior;
  /**
   * Theme last pushed to the activity; setTheme compares against it to skip repeats and to detect
   * moves into or out of theme 3.
   */
  private int appliedTheme;
  /**
   * True from the start of a show or hide animation until the top bar's animation ends; toggleMenu
   * and hideMenu return early while it is set.
   */
  private boolean animating;
  /**
   * Scratch index written by getCurrentChapterName while it searches for the chapter that holds
   * currentPage.
   */
  private int chapterIndex;
  private String bookTitle;
  /**
   * PDF page shown or chosen on the progress bar; seek bar values and chapter start pages are
   * compared with it directly.
   */
  private int currentPage;
  private String pageInfo;
  private String chapterName;
  private List<PdfChapter> pdfChapters;
  private List<EBookChapter> epubChapters;
  private int totalPages;
  /**
   * Page for which chapterNameView was last refreshed; it starts at 0, so the first call to
   * setCurrentPage with a non-zero page always refreshes.
   */
  private int lastPage;
  
  /**
   * One listener serves the brightness, font size and progress seek bars and tells them apart by
   * view id. Each branch acts only when fromUser is true. The setProgress calls made by
   * loadBrightness, adjustFontSize, applySavedBrightness and showProgressPanel therefore neither
   * save settings again nor call the activity a second time.
   */
  private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // 处理亮度调整
      if (seekBar.getId() == R.id.brightness_seek_bar) {
        if (fromUser) {
          brightness = progress;
          // 将当前亮度转换为0-1之间的浮点值
          BigDecimal brightnessValue = new BigDecimal(Integer.toString(progress));
          BigDecimal maxBrightness = new BigDecimal(Integer.toString(255));
          float screenBrightness = brightnessValue.divide(maxBrightness, 2, BigDecimal.ROUND_HALF_UP).floatValue();
          // 调用方法更改屏幕亮度
          readerActivity.setScreenBrightness(screenBrightness);
          // 记录用户设定的亮度
          BookReadSettings.getInstance().putInt("BRIGHTNESS", brightness);
        }
      }
      // 处理字体大小调整
      else if (seekBar.getId() == R.id.font_size_seek_bar) {
        if (fromUser) {
          // The progress is used directly as an index into fontSizes, so this bar's maximum has to
          // stay at 4 or below.
          fontSizeIndex = progress;
          // 调用方法更改阅读器字体大小
          readerActivity.setTextSize(fontSizes[progress]);
          // 记录用户设置的文字大小
          BookReadSettings.getInstance().putInt("FONT_SIZE", fontSizeIndex);
        }
      }
      // 处理进度调整
      else if (seekBar.getId() == R.id.progress_seek_bar) {
        if (fromUser) {
          // 记录跳转到的页数
          currentPage = progress;
          
          // 修改顶部栏状态显示
          percentView.setText(progress + "/" + totalPages);
          
          // 修改进度栏中进度显示
          updateProgressPercent();
        }
      }
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      if (seekBar.getId() == R.id.progress_seek_bar) {
        // 仅pdf能跳转到指定页面
        if (!isEpub) {
          // A jump made with the seek bar is not a chapter jump, so the flag is cleared and
          // setCurrentPage will not close the menu for it.
          jumpedToChapter = false;
          //修改阅读器页码
          readerActivity.setPdfPage(currentPage);
        }
      }
    }
  };
  
  /**
   * Saved values are loaded before the init calls because those methods style views from
   * themeIndex, the flip settings and isEpub. applySavedBrightness runs last because it needs
   * brightnessSeekBar, which initColorSelect looks up.
   */
  public ReadSettingPanel(
      YQVipEBookReaderActivity activity,
      View rootView,
      View topBar,
      View bottomBar,
      boolean isEpub
  ) {
    this.readerActivity = activity;
    this.topBar = topBar;
    this.bottomBar = bottomBar;
    this.rootView = rootView;
    this.dialogLayer = rootView.findViewById(R.id.view_dialog_layer);
    this.isEpub = isEpub;
    
    eyeProtectionEnabled = AppContext.getInstance().isReady();
    
    // All four sub-panels sit inside bottomBar, so hiding the bottom bar hides them too.
    brightnessPanel = bottomBar.findViewById(R.id.layout_brightness);
    fontSizePanel = bottomBar.findViewById(R.id.layout_font_size);
    progressPanel = bottomBar.findViewById(R.id.layout_progress);
    chapterPanel = bottomBar.findViewById(R.id.layout_chapter_list);
    
    // 应用背景色
    if (isEpub) {
      themeIndex = BookReadSettings.getInstance().getInt3("EPUB_BACKGROUND_COLOR");
    } else {
      // 夜间模式下强制使用夜间背景
      themeIndex = activity.isNightMode ? 3 : BookReadSettings.getInstance().getInt3("PDF_BACKGROUND_COLOR");
    }
    // Starting both fields equal means setTheme ignores a tap on the swatch that is already
    // active.
    appliedTheme = themeIndex;
    
    fontSizeIndex = BookReadSettings.getInstance().getIntWithDefault("FONT_SIZE", 2);
    
    // 记录当前亮度
    brightness  = BookReadSettings.getInstance().getIntWithDefault("BRIGHTNESS", -1);
    
    pdfFlipBehavior = BookReadSettings.getInstance().getInt3("PDF_FLIP_BEHAVIOR");
    
    epubFlipBehavior = BookReadSettings.getInstance().getInt3("EPUB_FLIP_BEHAVIOR");
    
    applyBackgroundColor();
    initTopBar();
    initBottomButtons();
    initColorSelect();
    initFontSizeControls();
    initProgressControls();
    initChapterList();
    initChapterViews();
    applySavedBrightness();
  }
  
  /**
   * Registers this class as the click listener for the four bottom buttons and the three setting
   * panels. The panel ids have no branch in onClick, so taps on panel backgrounds reach onClick
   * and match nothing.
   */
  private void initBottomButtons() {
    chapterListButton = bottomBar.findViewById(R.id.iv_chapter_list);
    chapterListButton.setOnClickListener(this);
    
    progressButton = bottomBar.findViewById(R.id.iv_progress);
    progressButton.setOnClickListener(this);
    // Page progress is PDF-only, so EPUB hides the button that opens it.
    if(isEpub){
      progressButton.setVisibility(View.GONE);
    }else{
      progressButton.setVisibility(View.VISIBLE);
    }
    
    brightnessButton = bottomBar.findViewById(R.id.iv_brightness);
    brightnessButton.setOnClickListener(this);
    
    fontSizeButton = bottomBar.findViewById(R.id.iv_font_size);
    fontSizeButton.setOnClickListener(this);
    
    brightnessPanel.setOnClickListener(this);
    progressPanel.setOnClickListener(this);
    fontSizePanel.setOnClickListener(this);
    
    // PDF starts with the enable variant of the chapter icon, the same variant showChapterPanel
    // sets while no chapters are loaded.
    if(!isEpub){
      if(themeIndex == 3) {
        setIconResource(chapterListButton, R.drawable.ic_e_book_bottom_chapter_list_enable_night);
      } else {
        setIconResource(chapterListButton, R.drawable.ic_e_book_bottom_chapter_list_enable);
      }
    }
  }
  
  /**
   * Looks up the brightness controls and the four background swatches. Swatch slot i lines up with
   * themeIndex i, themeBackgroundColors[i] and both background arrays, and onClick maps each
   * swatch id to that same index.
   */
  private void initColorSelect() {
    colorSelectLayout = bottomBar.findViewById(R.id.ll_color_select);
    brightnessSeekBar = bottomBar.findViewById(R.id.brightness_seek_bar);
    brightnessDownButton = bottomBar.findViewById(R.id.iv_brightness_down);
    brightnessDownButton.setOnClickListener(this);
    brightnessUpButton = bottomBar.findViewById(R.id.iv_brightness_up);
    brightnessUpButton.setOnClickListener(this);
    applyThumbStyle(brightnessSeekBar);
    applyProgressBarStyle(brightnessSeekBar);
    brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
    
    // 格式: View + SelectedBG, UnselectedBG
    View whiteView = bottomBar.findViewById(R.id.view_white);
    whiteView.setOnClickListener(this);
    colorViews[0] = whiteView;
    selectedBackgrounds[0] = R.drawable.bg_radius_5dp_solid_f7f7f7_stroke_4bcbbe;
    unselectedBackgrounds[0] = R.drawable.bg_radius_5dp_solid_f7f7f7;
    
    View greenView = bottomBar.findViewById(R.id.view_green);
    greenView.setOnClickListener(this);
    colorViews[1] = greenView;
    selectedBackgrounds[1] = R.drawable.bg_radius_5dp_solid_cde4d6_stroke_4bcbbe;
    unselectedBackgrounds[1] = R.drawable.bg_radius_5dp_solid_cde4d6;
    
    View yellowView = bottomBar.findViewById(R.id.view_yellow);
    yellowView.setOnClickListener(this);
    colorViews[2] = yellowView;
    selectedBackgrounds[2] = R.drawable.bg_radius_5dp_solid_f3dfb9_stroke_4bcbbe;
    unselectedBackgrounds[2] = R.drawable.bg_radius_5dp_solid_f3dfb9;
    
    View blackView = bottomBar.findViewById(R.id.view_black);
    blackView.setOnClickListener(this);
    colorViews[3] = blackView;
    selectedBackgrounds[3] = R.drawable.bg_radius_5dp_solid_121212_stroke_4bcbbe;
    unselectedBackgrounds[3] = R.drawable.bg_radius_5dp_solid_121212;
    
    brightnessBlankDivider = bottomBar.findViewById(R.id.brightness_blank_divide);
  }
  
  /**
   * Only the adapter for the current format is created and the other stays null, so setPdfChapters
   * suits PDF books and setEpubChapters suits EPUB books.
   */
  private void initChapterList() {
    if (isEpub) {
      epubChapterAdapter = new YQEBookChapterListAdapter(readerActivity);
    } else {
      pdfChapterAdapter = new YQPdfChapterListAdapter(readerActivity);
    }
    chapterRecyclerView = chapterPanel.findViewById(R.id.recycler_view);
    titleNameView = chapterPanel.findViewById(R.id.tv_title_name);
    titleSubView = chapterPanel.findViewById(R.id.tv_title_sub);
    // This id comes from another package's R class and has to exist in the chapter panel layout
    // for the later theming calls.
    chapterContentLayout = chapterPanel.findViewById(com.hyphenate.helpdesk.R.id.rl_content);
    chapterPanel.findViewById(R.id.iv_close).setOnClickListener(this);
  }
  
  /**
   * For PDF only, paints the root view to match themeIndex; EPUB leaves the root background
   * untouched here.
   */
  private void applyBackgroundColor() {
    if (isEpub) return;
    // Theme 3 uses color_1a1a1a for the root, the same colour the night panels and buttons use.
    if (themeIndex == 3) {
      setViewBackgroundColor(rootView, R.color.color_1a1a1a);
    } else if (themeIndex == 1) {
      setViewBackgroundColor(rootView, R.color.color_cde4d6);
    } else if (themeIndex == 2) {
      setViewBackgroundColor(rootView, R.color.color_f3dfb9);
    } else { // white
      setViewBackgroundColor(rootView, R.color.color_ffffff);
    }
  }
  
  /**
   * The font size controls and the flip direction labels share the font size panel;
   * showFontSizePanel decides which group is visible for each format.
   */
  private void initFontSizeControls() {
    fontSizeDownButton = bottomBar.findViewById(R.id.iv_font_size_down);
    fontSizeDownButton.setOnClickListener(this);
    fontSizeUpButton = bottomBar.findViewById(R.id.iv_font_size_up);
    fontSizeUpButton.setOnClickListener(this);
    
    pageVerticalText = bottomBar.findViewById(R.id.tv_font_size_page_vertical);
    pageVerticalText.setOnClickListener(this);
    
    pageHorizontalText = bottomBar.findViewById(R.id.tv_font_size_page_horizontal);
    pageHorizontalText.setOnClickListener(this);
    
    fontSizeSeekBar = bottomBar.findViewById(R.id.font_size_seek_bar);
    applyThumbStyle(fontSizeSeekBar);
    applyProgressBarStyle(fontSizeSeekBar);
    fontSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
    
    fontSizeControlLayout = bottomBar.findViewById(R.id.rl_font_size_control);
    flipBehaviorLayout = bottomBar.findViewById(R.id.ll_flip_behavior);
    fontSizeDivideLine = bottomBar.findViewById(R.id.view_font_size_divide_line);
    fontSizeBlankDivider = bottomBar.findViewById(R.id.font_size_blank_divide);
  }
  
  /**
   * The progress bar's range is not set here; showProgressPanel sets it from totalPages each time
   * the panel opens.
   */
  private void initProgressControls() {
    progressDownButton = bottomBar.findViewById(R.id.iv_progress_down);
    progressDownButton.setOnClickListener(this);
    progressUpButton = bottomBar.findViewById(R.id.iv_progress_up);
    progressUpButton.setOnClickListener(this);
    
    progressSeekBar = bottomBar.findViewById(R.id.progress_seek_bar);
    progressTextView = bottomBar.findViewById(R.id.tv_current_progress);
    applyThumbStyle(progressSeekBar);
    applyProgressBarStyle(progressSeekBar);
    progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
  }
  
  /**
   * Looks up the chapter name and progress labels on the reading page itself and colours them for
   * the current theme straight away.
   */
  private void initChapterViews() {
    chapterNameView = rootView.findViewById(R.id.tv_chapter_name);
    readProgressView = rootView.findViewById(R.id.tv_read_progress);
    applyChapterTextColor();
  }
  
  /**
   * Restores a saved brightness. A negative value means none was saved, so the system brightness
   * stays; 0 is applied as 0.00, and 200 becomes 200 / 255 = 0.784, rounded to 0.78.
   */
  private void applySavedBrightness() {
    if (brightness < 0) return;
    
    BigDecimal brightnessValue = new BigDecimal(Integer.toString(brightness));
    BigDecimal maxBrightness = new BigDecimal(Integer.toString(255));
    float screenBrightness = brightnessValue.divide(maxBrightness, 2, BigDecimal.ROUND_HALF_UP).floatValue();
    readerActivity.setScreenBrightness(screenBrightness);
    // Runs during construction, so fromUser is false and the shared listener saves nothing.
    brightnessSeekBar.setProgress(brightness);
  }
  
  private void initTopBar() {
    backButton = topBar.findViewById(R.id.iv_back);
    backButton.setOnClickListener(this);
    contentView = topBar.findViewById(R.id.tv_content);
    percentView = topBar.findViewById(R.id.tv_percent);
  }
  
  // 工具方法，用于设置背景/图标资源/文字颜色
  private void setViewBackgroundColor(View view, int colorInt) {
    view.setBackgroundColor(getColorValue(colorInt));
  }
  
  private void setViewBackgroundResource(View view, int drawableResId) {
    view.setBackgroundResource(drawableResId);
  }
  
  private void setIconResource(ImageView imageView, int drawableResId) {
    imageView.setImageResource(drawableResId);
  }
  
  private void setTextColorResource(TextView textView, int colorResId) {
    textView.setTextColor(getColorValue(colorResId));
  }
  
  /**
   * Although declared here, this field initializer runs before the constructor body, so the array
   * already exists when initColorSelect fills it.
   */
  private final View[] colorViews = new View[4];
  
  /**
   * Gives the swatch that matches themeIndex its stroked selected background and the others their
   * plain one; with themeIndex 2, only slot 2 gets its selected drawable.
   */
  private void refreshThemeBackgrounds() {
    for (int i = 0; i < colorViews.length; i++) {
      if (i == themeIndex) {
        colorViews[i].setBackground(getDrawableValue(selectedBackgrounds[i]));
      } else {
        colorViews[i].setBackground(getDrawableValue(unselectedBackgrounds[i]));
      }
    }
  }
  
  /**
   * Fills the brightness bar when its panel opens. A positive stored brightness wins; otherwise
   * the system setting is read, and 255 is used if that read throws. A stored 0 and the -1 default
   * both take the system value, which is written into the brightness field but not saved.
   */
  private void loadBrightness() {
    int systemBrightness;
    try {
      systemBrightness = Settings.System.getInt(readerActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
    } catch (Exception e) {
      e.printStackTrace();
      systemBrightness = 255;
    }
    brightness = (this.brightness > 0) ? this.brightness : systemBrightness;
    // Programmatic change, so the shared seek bar listener ignores it.
    brightnessSeekBar.setProgress(brightness);
  }
  
  /**
   * Each show method first hides its panel. With show false it only restores the idle icon for the
   * current theme. Otherwise it reveals and styles the panel, reloads the seek bar drawables for
   * the theme and switches the bottom button to its selected icon.
   */
  private void showBrightnessPanel(boolean show) {
    brightnessPanel.setVisibility(View.GONE);
    if (!show) {
      if(themeIndex == 3) {
        setIconResource(brightnessButton, R.drawable.ic_e_book_bottom_brightness_night);
      } else {
        setIconResource(brightnessButton, R.drawable.ic_e_book_bottom_brightness);
      }
      return;
    }
    brightnessPanel.setVisibility(View.VISIBLE);
    applyThumbStyle(brightnessSeekBar);
    applyProgressBarStyle(brightnessSeekBar);
    loadBrightness();
    if (themeIndex == 3) {
      setViewBackgroundResource(brightnessPanel, R.drawable.bg_shape_top_radius_20dp_1a1a1a);
      setIconResource(brightnessDownButton, R.drawable.ic_e_book_bottom_brightness_down_night);
      setIconResource(brightnessUpButton, R.drawable.ic_e_book_bottom_brightness_up_night);
      
      if (eyeProtectionEnabled) {
        setIconResource(brightnessButton, R.drawable.ic_e_book_bottom_brightness_select_tea_night);
      } else {
        setIconResource(brightnessButton, R.drawable.ic_e_book_bottom_brightness_select_civ_night);
      }
      
    } else {
      setViewBackgroundResource(brightnessPanel, R.drawable.bg_shape_top_radius_20dp_ffffff);
      setIconResource(brightnessDownButton, R.drawable.ic_e_book_bottom_brightness_down);
      setIconResource(brightnessUpButton, R.drawable.ic_e_book_bottom_brightness_up);
      
      if (eyeProtectionEnabled) {
        setIconResource(brightnessButton, R.drawable.ic_e_book_bottom_brightness_select_tea);
      } else {
        setIconResource(brightnessButton, R.drawable.ic_e_book_bottom_brightness_select_civ);
      }
    }
    
    // For EPUB the swatches are refreshed to mark the current theme; for PDF the colour row is
    // hidden and a blank divider takes its place.
    if (isEpub) {
      refreshThemeBackgrounds();
      brightnessBlankDivider.setVisibility(View.GONE);
    } else {
      colorSelectLayout.setVisibility(View.GONE);
      brightnessBlankDivider.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * The chapter list and its dim layer are hidden first and shown together again only on the
   * successful path.
   */
  private void showChapterPanel(boolean isShow) {
    chapterPanel.setVisibility(View.GONE);
    dialogLayer.setVisibility(View.GONE);
    
    //是否有目录
    boolean hasChapter = true;
    if (isEpub) {
      if (epubChapters == null || epubChapters.isEmpty()) {
        hasChapter = false;
      }
    } else {
      if (pdfChapters == null || pdfChapters.isEmpty()) {
        hasChapter = false;
      }
    }
    if (!hasChapter) {
      
      if(themeIndex == 3) {
        setIconResource(chapterListButton, R.drawable.ic_e_book_bottom_chapter_list_enable_night);
      } else {
        setIconResource(chapterListButton, R.drawable.ic_e_book_bottom_chapter_list_enable);
      }
      return;
    }
    
    if (!isShow) {
      if(themeIndex == 3) {
        setIconResource(chapterListButton, R.drawable.ic_e_book_bottom_chapter_list_night);
      } else {
        setIconResource(chapterListButton, R.drawable.ic_e_book_bottom_chapter_list);
      }
      return;
    }
    
    // Before showing, the adapter gets the current position, the chapter name for EPUB or the page
    // for PDF, and the list scrolls to that entry. The layout manager is null until a chapter
    // setter installs one, hence the checks.
    if (isEpub) {
      epubChapterAdapter.setCurrentChapter(chapterName);
      epubChapterAdapter.notifyDataSetChanged();
      if (chapterRecyclerView.getLayoutManager() != null) {
        final int index = epubChapterAdapter.getSelectedIndex();
        chapterRecyclerView.getLayoutManager().scrollToPosition(index);
      }
    } else {
      pdfChapterAdapter.setCurrentPageIndex(currentPage);
      pdfChapterAdapter.notifyDataSetChanged();
      if (chapterRecyclerView.getLayoutManager() != null) {
        final int index = pdfChapterAdapter.getCurrentPosition();
        chapterRecyclerView.getLayoutManager().scrollToPosition(index);
      }
    }
    
    chapterPanel.setVisibility(View.VISIBLE);
    dialogLayer.setVisibility(View.VISIBLE);
    // The adapter's night flag is set again here, so a theme change made after the chapter setter
    // ran still shows in the list.
    if (themeIndex == 3) {
      setViewBackgroundColor(chapterRecyclerView, R.color.color_1a1a1a);
      setTextColorResource(titleNameView, R.color.color_a0a0a0);
      setViewBackgroundResource(chapterContentLayout, R.drawable.bg_shape_top_radius_20dp_1a1a1a);
      if (eyeProtectionEnabled) {
        setIconResource(chapterListButton, R.drawable.ic_e_book_bottom_chapter_list_select_tea_night);
      } else {
        setIconResource(chapterListButton, R.drawable.ic_e_book_bottom_chapter_list_select_civ_night);
      }
      if (isEpub) {
        epubChapterAdapter.setNightMode(true);
        epubChapterAdapter.notifyDataSetChanged();
        // Only EPUB shows the subtitle line; PDF hides it in both themes.
        titleSubView.setVisibility(View.VISIBLE);
        setTextColorResource(titleSubView, R.color.color_7c7c7c);
      } else {
        pdfChapterAdapter.setNightMode(true);
        pdfChapterAdapter.notifyDataSetChanged();
        titleSubView.setVisibility(View.GONE);
      }
    } else {
      setViewBackgroundColor(chapterRecyclerView, R.color.color_ffffff);
      setTextColorResource(titleNameView, R.color.color_222222);
      setViewBackgroundResource(chapterContentLayout, R.drawable.bg_shape_top_radius_20dp_ffffff);
      if (eyeProtectionEnabled) {
        setIconResource(chapterListButton, R.drawable.ic_e_book_bottom_chapter_list_select_tea);
      } else {
        setIconResource(chapterListButton, R.drawable.ic_e_book_bottom_chapter_list_select_civ);
      }
      if (isEpub) {
        epubChapterAdapter.setNightMode(false);
        epubChapterAdapter.notifyDataSetChanged();
        titleSubView.setVisibility(View.VISIBLE);
        setTextColorResource(titleSubView, R.color.color_666666);
      } else {
        pdfChapterAdapter.setNightMode(false);
        pdfChapterAdapter.notifyDataSetChanged();
        titleSubView.setVisibility(View.GONE);
      }
    }
  }
  
  private void showFontSizePanel(boolean show) {
    fontSizePanel.setVisibility(View.GONE);
    if (!show) {
      if(themeIndex == 3) {
        setIconResource(fontSizeButton, R.drawable.ic_e_book_bottom_font_size_night);
      } else {
        setIconResource(fontSizeButton, R.drawable.ic_e_book_bottom_font_size);
      }
      return;
    }
    fontSizePanel.setVisibility(View.VISIBLE);
    applyThumbStyle(fontSizeSeekBar);
    applyProgressBarStyle(fontSizeSeekBar);
    // For EPUB the font size row is shown and its bar synced to fontSizeIndex; for PDF the row is
    // replaced by the vertical and horizontal flip choices.
    if (isEpub) {
      fontSizeControlLayout.setVisibility(View.VISIBLE);
      flipBehaviorLayout.setVisibility(View.GONE);
      fontSizeSeekBar.setProgress(fontSizeIndex);
      fontSizeBlankDivider.setVisibility(View.GONE);
    } else {
      fontSizeBlankDivider.setVisibility(View.VISIBLE);
      fontSizeControlLayout.setVisibility(View.GONE);
      flipBehaviorLayout.setVisibility(View.VISIBLE);
    }
    // Night or day combined with tea or civ gives four highlight colour pairs. The option matching
    // the stored flip value, 0 for vertical and anything else for horizontal, gets the accent
    // colour and the other gets the muted one.
    if(themeIndex == 3){
      setViewBackgroundResource(fontSizePanel, R.drawable.bg_shape_top_radius_20dp_1a1a1a);
      setIconResource(fontSizeDownButton, R.drawable.ic_e_book_bottom_font_size_down_night);
      setIconResource(fontSizeUpButton, R.drawable.ic_e_book_bottom_font_size_up_night);
      setViewBackgroundColor(fontSizeDivideLine, R.color.color_5a5b5c);
      if (eyeProtectionEnabled) {
        setIconResource(fontSizeButton, R.drawable.ic_e_book_bottom_font_size_select_tea_night);
        if (isEpub) {
          if (epubFlipBehavior == 0) {
            setTextColorResource(pageVerticalText, R.color.color_40b5a5);
            setTextColorResource(pageHorizontalText, R.color.color_919191);
          } else {
            setTextColorResource(pageHorizontalText, R.color.color_40b5a5);
            setTextColorResource(pageVerticalText, R.color.color_919191);
          }
        } else {
          if (pdfFlipBehavior == 0) {
            setTextColorResource(pageVerticalText, R.color.color_40b5a5);
            setTextColorResource(pageHorizontalText, R.color.color_919191);
          } else {
            setTextColorResource(pageHorizontalText, R.color.color_40b5a5);
            setTextColorResource(pageVerticalText, R.color.color_919191);
          }
        }
      } else {
        setIconResource(fontSizeButton, R.drawable.ic_e_book_bottom_font_size_select_civ_night);
        if (isEpub) {
          if (epubFlipBehavior == 0) {
            setTextColorResource(pageVerticalText, R.color.color_51a4d8);
            setTextColorResource(pageHorizontalText, R.color.color_919191);
          } else {
            setTextColorResource(pageHorizontalText, R.color.color_51a4d8);
            setTextColorResource(pageVerticalText, R.color.color_919191);
          }
        } else {
          if (pdfFlipBehavior == 0) {
            setTextColorResource(pageVerticalText, R.color.color_51a4d8);
            setTextColorResource(pageHorizontalText, R.color.color_919191);
          } else {
            setTextColorResource(pageHorizontalText, R.color.color_51a4d8);
            setTextColorResource(pageVerticalText, R.color.color_919191);
          }
        }
      }
    } else {
      
      setViewBackgroundResource(fontSizePanel, R.drawable.bg_shape_top_radius_20dp_ffffff);
      setIconResource(fontSizeDownButton, R.drawable.ic_e_book_bottom_font_size_down);
      setIconResource(fontSizeUpButton, R.drawable.ic_e_book_bottom_font_size_up);
      setViewBackgroundColor(fontSizeDivideLine, R.color.color_d7d7d7);
      
      if (eyeProtectionEnabled) {
        setIconResource(fontSizeButton, R.drawable.ic_e_book_bottom_font_size_select_tea);
        if (isEpub) {
          if (epubFlipBehavior == 0) {
            setTextColorResource(pageVerticalText, R.color.color_4bcbbe);
            setTextColorResource(pageHorizontalText, R.color.color_666666);
          } else {
            setTextColorResource(pageHorizontalText, R.color.color_4bcbbe);
            setTextColorResource(pageVerticalText, R.color.color_666666);
          }
        } else {
          if (pdfFlipBehavior == 0) {
            setTextColorResource(pageVerticalText, R.color.color_4bcbbe);
            setTextColorResource(pageHorizontalText, R.color.color_666666);
          } else {
            setTextColorResource(pageHorizontalText, R.color.color_4bcbbe);
            setTextColorResource(pageVerticalText, R.color.color_666666);
          }
        }
      } else {
        setIconResource(fontSizeButton, R.drawable.ic_e_book_bottom_font_size_select_civ);
        if (isEpub) {
          if (epubFlipBehavior == 0) {
            setTextColorResource(pageVerticalText, R.color.color_44b6fe);
            setTextColorResource(pageHorizontalText, R.color.color_666666);
          } else {
            setTextColorResource(pageHorizontalText, R.color.color_44b6fe);
            setTextColorResource(pageVerticalText, R.color.color_666666);
          }
        } else {
          if (pdfFlipBehavior == 0) {
            setTextColorResource(pageVerticalText, R.color.color_44b6fe);
            setTextColorResource(pageHorizontalText, R.color.color_666666);
          } else {
            setTextColorResource(pageHorizontalText, R.color.color_44b6fe);
            setTextColorResource(pageVerticalText, R.color.color_666666);
          }
        }
      }
    }
  }
  
  private void showProgressPanel(boolean show) {
    progressPanel.setVisibility(View.GONE);
    if (!show) {
      if(themeIndex == 3) {
        setIconResource(progressButton, R.drawable.ic_e_book_bottom_progress_night);
      } else {
        setIconResource(progressButton, R.drawable.ic_e_book_bottom_progress);
      }
      return;
    }
    progressPanel.setVisibility(View.VISIBLE);
    applyThumbStyle(progressSeekBar);
    applyProgressBarStyle(progressSeekBar);
    
    // PDF only: the percent text and the bar range are refreshed each time the panel opens, using
    // the latest totalPages and currentPage.
    if (!isEpub) {
      updateProgressPercent();
      // Progress is zeroed, the max set to totalPages, then currentPage applied. ProgressBar
      // clamps progress to the current max, so the page is set only once the range is final.
      progressSeekBar.setProgress(0);
      progressSeekBar.setMax(totalPages);
      progressSeekBar.setProgress(currentPage);
    }
    
    if (themeIndex == 3) {
      setViewBackgroundResource(progressPanel, R.drawable.bg_shape_top_radius_20dp_1a1a1a);
      setIconResource(progressDownButton, R.drawable.ic_e_book_bottom_progress_left_night);
      setIconResource(progressUpButton, R.drawable.ic_e_book_bottom_progress_right_night);
      if (eyeProtectionEnabled) {
        setIconResource(progressButton, R.drawable.ic_e_book_bottom_progress_select_tea_night);
      } else {
        setIconResource(progressButton, R.drawable.ic_e_book_bottom_progress_select_civ_night);
      }
    } else {
      setViewBackgroundResource(progressPanel, R.drawable.bg_shape_top_radius_20dp_ffffff);
      
      setIconResource(progressDownButton, R.drawable.ic_e_book_bottom_progress_left);
      setIconResource(progressUpButton, R.drawable.ic_e_book_bottom_progress_right);
      
      if (eyeProtectionEnabled) {
        setIconResource(progressButton, R.drawable.ic_e_book_bottom_progress_select_tea);
      } else {
        setIconResource(progressButton, R.drawable.ic_e_book_bottom_progress_select_civ);
      }
    }
  }
  
  /**
   * Resets the four bottom buttons to their idle icons and paints their backgrounds for the theme;
   * the show methods later switch a single icon to its selected form.
   */
  private void applyIconTheme() {
    if (themeIndex == 3) {
      setIconResource(chapterListButton, R.drawable.ic_e_book_bottom_chapter_list_night);
      setViewBackgroundColor(chapterListButton, R.color.color_1a1a1a);
      
      setIconResource(progressButton, R.drawable.ic_e_book_bottom_progress_night);
      setViewBackgroundColor(progressButton, R.color.color_1a1a1a);
      
      setIconResource(brightnessButton, R.drawable.ic_e_book_bottom_brightness_night);
      setViewBackgroundColor(brightnessButton, R.color.color_1a1a1a);
      
      setIconResource(fontSizeButton, R.drawable.ic_e_book_bottom_font_size_night);
      setViewBackgroundColor(fontSizeButton, R.color.color_1a1a1a);
    } else {
      setIconResource(chapterListButton, R.drawable.ic_e_book_bottom_chapter_list);
      setViewBackgroundColor(chapterListButton, R.color.color_ffffff);
      
      setIconResource(progressButton, R.drawable.ic_e_book_bottom_progress);
      setViewBackgroundColor(progressButton, R.color.color_ffffff);
      
      setIconResource(brightnessButton, R.drawable.ic_e_book_bottom_brightness);
      setViewBackgroundColor(brightnessButton, R.color.color_ffffff);
      
      setIconResource(fontSizeButton, R.drawable.ic_e_book_bottom_font_size);
      setViewBackgroundColor(fontSizeButton, R.color.color_ffffff);
    }
  }
  
  /**
   * Steps by 25 on the 0 to 255 scale and clamps. For example, 240 up gives 265, clamped to 255,
   * and 10 down gives -15, clamped to 0. From the -1 default, one step up gives 24, which becomes
   * 0.09 after the divide.
   */
  private void adjustBrightness(boolean isIncrease) {
    if (isIncrease) {
      brightness += 25;
      if (brightness >= 255) {
        brightness = 255;
      }
    } else {
      brightness -= 25;
      if (brightness <= 0) {
        brightness = 0;
      }
    }
    // 将当前亮度转换为0-1之间的浮点值
    BigDecimal brightnessValue = new BigDecimal(Integer.toString(brightness));
    BigDecimal maxBrightness = new BigDecimal(Integer.toString(255));
    float screenBrightness = brightnessValue.divide(maxBrightness, 2, BigDecimal.ROUND_HALF_UP).floatValue();
    readerActivity.setScreenBrightness(screenBrightness);
    // Moves the bar to match; the shared listener ignores this programmatic change.
    brightnessSeekBar.setProgress(brightness);
    BookReadSettings.getInstance().putInt("BRIGHTNESS", brightness);
  }
  
  /**
   * Colours the chapter name and progress labels on the reading page; the night theme uses
   * color_7c7c7c for both, and the day themes use two different greys.
   */
  private void applyChapterTextColor() {
    if (themeIndex == 3) {
      chapterNameView.setTextColor(getColorValue(R.color.color_7c7c7c));
      readProgressView.setTextColor(getColorValue(R.color.color_7c7c7c));
    } else {
      chapterNameView.setTextColor(getColorValue(R.color.color_666666));
      readProgressView.setTextColor(getColorValue(R.color.color_999999));
    }
  }
  
  /**
   * Saves the flip direction as 1 for horizontal or 0 for vertical and recolours the two labels at
   * once. For PDF it also updates pdfFlipBehavior and passes horizontal to setPdfScrollEnabled;
   * for EPUB only the stored preference changes.
   */
  private void setFlipBehavior(boolean horizontal) {
    if (isEpub) {
      BookReadSettings.getInstance().putInt("EPUB_FLIP_BEHAVIOR", horizontal ? 1 : 0);
    } else {
      pdfFlipBehavior = horizontal ? 1 : 0;
      BookReadSettings.getInstance().putInt("PDF_FLIP_BEHAVIOR", horizontal ? 1 : 0);
      //重置跳转到指定章节标记
      jumpedToChapter = false;
      readerActivity.setPdfScrollEnabled(horizontal);
    }
    
    if (themeIndex == 3) {
      if (eyeProtectionEnabled) {
        if (horizontal) {
          setTextColorResource(pageHorizontalText, R.color.color_40b5a5);
          setTextColorResource(pageVerticalText, R.color.color_919191);
        } else {
          setTextColorResource(pageVerticalText, R.color.color_40b5a5);
          setTextColorResource(pageHorizontalText, R.color.color_919191);
        }
      } else {
        if (horizontal) {
          setTextColorResource(pageHorizontalText, R.color.color_51a4d8);
          setTextColorResource(pageVerticalText, R.color.color_919191);
        } else {
          setTextColorResource(pageVerticalText, R.color.color_51a4d8);
          setTextColorResource(pageHorizontalText, R.color.color_919191);
        }
      }
    } else {
      if (eyeProtectionEnabled) {
        if (horizontal) {
          setTextColorResource(pageHorizontalText, R.color.color_4bcbbe);
          setTextColorResource(pageVerticalText, R.color.color_666666);
        } else {
          setTextColorResource(pageVerticalText, R.color.color_4bcbbe);
          setTextColorResource(pageHorizontalText, R.color.color_666666);
        }
      } else {
        if (horizontal) {
          setTextColorResource(pageHorizontalText, R.color.color_44b6fe);
          setTextColorResource(pageVerticalText, R.color.color_666666);
        } else {
          setTextColorResource(pageVerticalText, R.color.color_44b6fe);
          setTextColorResource(pageHorizontalText, R.color.color_666666);
        }
      }
    }
  }
  
  /**
   * Steps fontSizeIndex by one within 0 to 4, so fontSizes is never read out of range; at 4, a tap
   * on up leaves the index at 4 and re-applies size 24.
   */
  private void adjustFontSize(boolean isIncrease) {
    if (isIncrease) {
      fontSizeIndex++;
      if (fontSizeIndex > 4) {
        fontSizeIndex = 4;
      }
    } else {
      fontSizeIndex--;
      if (fontSizeIndex < 0) {
        fontSizeIndex = 0;
      }
    }
    // 调用方法更改阅读器字体大小
    readerActivity.setTextSize(fontSizes[fontSizeIndex]);
    fontSizeSeekBar.setProgress(fontSizeIndex);
    // 记录用户设置的文字大小
    BookReadSettings.getInstance().putInt("FONT_SIZE", fontSizeIndex);
  }
  
  /**
   * themeIndex is updated before any styling so the helpers read the new value. The night restyle
   * runs only when moving into or out of theme 3, because the day themes share the same bar
   * styling: 1 to 2 skips it, while 2 to 3 restyles.
   */
  private void setTheme(int themeIndex) {
    if (appliedTheme == themeIndex) return;
    this.themeIndex = themeIndex;
    if (appliedTheme == 3 || themeIndex == 3) {
      // Reopens the brightness panel so its background, icons and seek bar drawables are redrawn
      // in the new style.
      showBrightnessPanel(true);
      applyBottomBarTheme();
      applyIconTheme();
      applyChapterTextColor();
    }
    // Recorded only after the crossing check, which needed the previous value.
    appliedTheme = themeIndex;
    refreshThemeBackgrounds();
    // Theme 3 maps to themeTextColors[1], and themes 0, 1 and 2 map to themeTextColors[0].
    readerActivity.setBgAndTextColor(getColorValue(themeBackgroundColors[themeIndex]), getColorValue(themeTextColors[themeIndex / 3]));
    // 记录用户选择的阅读模式
    BookReadSettings.getInstance().putInt("EPUB_BACKGROUND_COLOR", themeIndex);
  }
  
  /**
   * Moves a tenth of the book per tap, at least one page, and jumps the PDF at once. With 57 pages
   * the step is 5: page 55 up gives 60, clamped to 57, and page 3 down gives -2, clamped to 1.
   * With 8 pages the step is 1.
   */
  private void adjustProgress(boolean isIncrease) {
    int steps = totalPages < 10 ? 1 : totalPages / 10;
    if (isIncrease) {
      currentPage += steps;
      if (currentPage >= totalPages) {
        currentPage = totalPages;
      }
    } else {
      currentPage -= steps;
      if (currentPage <= 1) {
        currentPage = 1;
      }
    }
    progressSeekBar.setProgress(currentPage);
    percentView.setText(currentPage + "/" + totalPages);
    updateProgressPercent();
    readerActivity.setPdfPage(currentPage);
  }
  
  /**
   * Percent of currentPage over totalPages, rounded half-up to two decimals and then scaled by
   * 100: page 37 of 57 is 0.649, rounded to 0.65 and shown as 65%.
   */
  private void updateProgressPercent() {
    final BigDecimal current = new BigDecimal(Integer.toString(currentPage));
    final BigDecimal total = new BigDecimal(Integer.toString(totalPages));
    int percent = current.divide(total, 2, BigDecimal.ROUND_HALF_UP).movePointRight(2).intValue();
    progressTextView.setText(percent + "%");
  }
  
  /**
   * Reloaded on each panel opening, so a theme change shows on the bar the next time its panel
   * opens.
   */
  private void applyProgressBarStyle(SeekBar seekBar) {
    if (themeIndex == 3) {
      seekBar.setProgressDrawable(readerActivity.getResources().getDrawable(R.drawable.layer_e_book_read_choose_bar_progress_night));
    } else {
      seekBar.setProgressDrawable(readerActivity.getResources().getDrawable(R.drawable.layer_e_book_read_choose_bar_progress));
    }
  }
  
  private void applyThumbStyle(SeekBar seekBar) {
    if (themeIndex == 3) {
      seekBar.setThumb(readerActivity.getResources().getDrawable(R.drawable.ic_e_book_bottom_progress_thumb_night));
    } else {
      seekBar.setThumb(readerActivity.getResources().getDrawable(R.drawable.ic_e_book_bottom_progress_thumb));
    }
  }
  
  /**
   * Styles the top bar's background, title, page text and back icon for the current theme.
   */
  private void applyBottomBarTheme() {
    if (themeIndex == 3) {
      setViewBackgroundColor(topBar, R.color.color_1a1a1a);
      setTextColorResource(contentView, R.color.color_e0e0e0);
      setTextColorResource(percentView, R.color.color_7c7c7c);
      setIconResource(backButton, R.drawable.nav_icon_back2_default_night);
    } else {
      setViewBackgroundColor(topBar, R.color.color_ffffff);
      setTextColorResource(contentView, R.color.color_222222);
      setTextColorResource(percentView, R.color.color_999999);
      setIconResource(backButton, R.drawable.nav_icon_back2_default);
    }
  }
  
  /**
   * The view is made visible before its animation starts, so it is drawn while the animation runs.
   */
  private void showWithAnimation(int animResId, View target) {
    target.setVisibility(View.VISIBLE);
    Animation anim = AnimationUtils.loadAnimation(readerActivity, animResId);
    target.startAnimation(anim);
  }
  
  /**
   * Only the top enter animation carries a listener, so animating is cleared when the top bar
   * finishes entering. The bars are made visible right after their animations start, so the enter
   * animations are drawn.
   */
  private void showMenu() {
    animating = true;
    Animation topEnter = AnimationUtils.loadAnimation(readerActivity, R.anim.read_setting_top_enter);
    topEnter.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {}
      
      @Override
      public void onAnimationEnd(Animation animation) {
        animating = false;
      }
      
      @Override
      public void onAnimationRepeat(Animation animation) {}
    });
    Animation bottomEnter = AnimationUtils.loadAnimation(readerActivity, R.anim.read_setting_bottom_enter);
    
    topBar.startAnimation(topEnter);
    bottomBar.startAnimation(bottomEnter);
    
    topBar.setVisibility(View.VISIBLE);
    bottomBar.setVisibility(View.VISIBLE);
    // Copies the latest page text, because setPageInfo skips percentView while the top bar is
    // hidden.
    percentView.setText(pageInfo);
    
    noop();
    
    // Closing all four sub-panels resets their icons, so the menu always opens on the bare bars.
    showChapterPanel(false);
    showBrightnessPanel(false);
    showFontSizePanel(false);
    showProgressPanel(false);
  }
  
  private void noop() {}
  
  private int getColorValue(int colorResId) {
    return readerActivity.getResources().getColor(colorResId);
  }
  
  private Drawable getDrawableValue(int drawableResId) {
    return readerActivity.getResources().getDrawable(drawableResId);
  }
  
  /**
   * Does nothing for a view that is already GONE. Without a listener, the view is set GONE when
   * the animation ends; a supplied listener replaces that behaviour and leaves hiding to the
   * caller.
   */
  private void hideWithAnimation(int animResId, final View target, Animation.AnimationListener listener) {
    if (target.getVisibility() == View.GONE) {
      return;
    }
    Animation anim = AnimationUtils.loadAnimation(readerActivity, animResId);
    if (listener != null) {
      anim.setAnimationListener(listener);
    } else {
      anim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {}
        
        @Override
        public void onAnimationEnd(Animation animation) {
          target.setVisibility(View.GONE);
        }
        
        @Override
        public void onAnimationRepeat(Animation animation) {}
      });
    }
    target.startAnimation(anim);
  }
  
  
  /**
   * Exposes whether the latest PDF page change followed a tap in the chapter list.
   */
  public boolean isChapterJumped() {
    return jumpedToChapter;
  }
  
  /**
   * Read by showChapterPanel to mark the EPUB entry and by findCurrentChapterIndex to locate it.
   */
  public void setChapterName(String chapterName) {
    this.chapterName = chapterName;
  }
  
  public void hideDialogLayer() {
    if (dialogLayer != null) {
      dialogLayer.setVisibility(View.GONE);
    }
  }
  
  /**
   * Records the page, closes the menu if the change followed a chapter tap, then refreshes the
   * chapter label only when the page differs from the previous call. For example, calls with 5, 5
   * and 6 look up the chapter name twice.
   */
  public void setCurrentPage(int page) {
    currentPage = page;
    if (jumpedToChapter) {
      //隐藏设置界面
      hideMenu();
    }
    if (lastPage == page) return;
    lastPage = page;
    chapterNameView.setText(getCurrentChapterName());
  }
  
  /**
   * Installs a new layout manager and the PDF adapter on each call and styles the list for the
   * current theme. A tap marks a chapter jump, asks the activity for that chapter's page, then
   * closes the list and the menu.
   */
  public void setPdfChapters(List<PdfChapter> chapters) {
    this.pdfChapters = chapters;
    chapterRecyclerView = chapterPanel.findViewById(R.id.recycler_view);
    chapterRecyclerView.setLayoutManager(new LinearLayoutManager(readerActivity));
    pdfChapterAdapter.setItems(chapters);
    pdfChapterAdapter.setNightMode(themeIndex == 3);
    pdfChapterAdapter.setItemClickListener(new YQRecyclerViewAdapter.OnItemClickListener<PdfChapter>() {
      @Override
      public void onItemClick(PdfChapter chapter, int position) {
        //标记章节已跳转
        jumpedToChapter = true;
        
        readerActivity.setPdfPage(chapter.getPage());
        //隐藏章节列表
        showChapterPanel(false);
        hideMenu();
      }
    });
    chapterRecyclerView.setAdapter(pdfChapterAdapter);
    pdfChapterAdapter.notifyDataSetChanged();
  }
  
  /**
   * Used as the progress bar's max and as the divisor in the percent math; getProgressPercent
   * returns 0 while it is 0.
   */
  public void setTotalPages(int totalPages) {
    this.totalPages = totalPages;
  }
  
  /**
   * The title also serves as the chapter label until setCurrentPage finds a chapter, and
   * getCurrentChapterName returns it when no PDF chapters exist.
   */
  public void setBookTitle(String title) {
    titleNameView.setText(title);
    contentView.setText(title);
    chapterNameView.setText(title);
    this.bookTitle = title;
  }
  
  /**
   * Same setup as setPdfChapters for EPUB chapters, except that this method attaches no item click
   * listener.
   */
  public void setEpubChapters(List<EBookChapter> chapters) {
    this.epubChapters = chapters;
    chapterRecyclerView = chapterPanel.findViewById(R.id.recycler_view);
    chapterRecyclerView.setLayoutManager(new LinearLayoutManager(readerActivity));
    epubChapterAdapter.setItems(chapters);
    epubChapterAdapter.setNightMode(themeIndex == 3);
    chapterRecyclerView.setAdapter(epubChapterAdapter);
    epubChapterAdapter.notifyDataSetChanged();
    
  }
  
  /**
   * readProgressView always gets the text; percentView gets it only while the top bar is visible,
   * and showMenu copies it over on opening.
   */
  public void setPageInfo(String info) {
    this.pageInfo = info;
    readProgressView.setText(info);
    if (topBar.getVisibility() == View.VISIBLE) {
      percentView.setText(info);
    }
  }
  
  /**
   * Handles the clicks registered in the init methods. Each of the four bottom buttons opens its
   * own panel and closes the other three, so only one panel is open after such a tap.
   */
  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.iv_chapter_list) {
      boolean hasChapter = true;
      if (isEpub) {
        if (epubChapters == null || epubChapters.isEmpty()) {
          hasChapter = false;
        }
      } else {
        if (pdfChapters == null || pdfChapters.isEmpty()) {
          hasChapter = false;
        }
      }
      // Shows a toast instead of opening an empty list; showChapterPanel would refuse to open it
      // anyway.
      if (!hasChapter) {
        readerActivity.showToast("本书暂无目录");
      } else {
        showChapterPanel(true);
        showFontSizePanel(false);
        showBrightnessPanel(false);
        showProgressPanel(false);
      }
    } else if (id == R.id.iv_progress) {
      showProgressPanel(true);
      showChapterPanel(false);
      showFontSizePanel(false);
      showBrightnessPanel(false);
    } else if (id == R.id.iv_brightness) {
      showBrightnessPanel(true);
      showChapterPanel(false);
      showProgressPanel(false);
      showFontSizePanel(false);
    } else if (id == R.id.iv_font_size) {
      showFontSizePanel(true);
      showChapterPanel(false);
      showProgressPanel(false);
      showBrightnessPanel(false);
    } else if (id == R.id.iv_back) {
      readerActivity.onBackPressed();
    } else if (id == R.id.iv_font_size_down) {
      adjustFontSize(false);
    } else if (id == R.id.iv_font_size_up) {
      adjustFontSize(true);
    } else if (id == R.id.view_white) {
      setTheme(0);
    } else if (id == R.id.view_green) {
      setTheme(1);
    } else if (id == R.id.view_yellow) {
      setTheme(2);
    } else if (id == R.id.view_black) {
      setTheme(3);
    } else if (id == R.id.tv_font_size_page_vertical) {
      setFlipBehavior(false);
    } else if (id == R.id.tv_font_size_page_horizontal) {
      setFlipBehavior(true);
    } else if (id == R.id.iv_close) {
      showChapterPanel(false);
    } else if (id == R.id.iv_brightness_down) {
      adjustBrightness(false);
    } else if (id == R.id.iv_brightness_up) {
      adjustBrightness(true);
    } else if (id == R.id.iv_progress_down) {
      adjustProgress(false);
    } else if (id == R.id.iv_progress_up) {
      adjustProgress(true);
    }
  }
  
  /**
   * Ignored while an animation runs. The bar and icon themes are reapplied on each toggle so a
   * theme change shows the next time the menu opens, and top bar visibility decides whether the
   * menu opens or closes.
   */
  public void toggleMenu() {
    if (animating) return;
    applyBottomBarTheme();
    applyIconTheme();
    if (topBar.getVisibility() == View.VISIBLE) {
      //隐藏菜单
      hideMenu();
    } else {
      //显示菜单
      showMenu();
    }
  }
  
  /**
   * Whole-number reading progress for the current book, where the EPUB and PDF paths differ.
   */
  public int getProgressPercent() {
    int progress;
    if(isEpub) {
      if (TextUtils.isEmpty(pageInfo)) {
        return 0;
      }
      // EPUB progress is the integer before the last dot of pageInfo, so text such as 42.5 gives
      // 42.
      progress = Integer.parseInt(pageInfo.substring(0, pageInfo.lastIndexOf(".")));
    } else {
      // PDF progress uses the same rounding as updateProgressPercent and gives 0 when either count
      // is 0.
      if (totalPages == 0 || currentPage == 0) {
        return 0;
      }
      final BigDecimal current = new BigDecimal(Integer.toString(currentPage));
      final BigDecimal total = new BigDecimal(Integer.toString(totalPages));
      progress = current.divide(total, 2, BigDecimal.ROUND_HALF_UP).movePointRight(2).intValue();
    }
    // A computed 0 is raised to 1, so an opened book never reports zero progress: page 1 of 300
    // rounds to 0 and is reported as 1.
    return progress == 0 ? 1 : progress;
  }
  
  /**
   * Returns 0 when there are no EPUB chapters, when chapterName equals the book title, or when no
   * title matches; otherwise it returns the first index whose title equals chapterName.
   */
  public int findCurrentChapterIndex() {
    if (epubChapters == null || epubChapters.isEmpty()) {
      return 0;
    }
    if (TextUtils.equals(chapterName, bookTitle)) {
      return 0;
    } else {
      for (int i = 0; i < epubChapters.size(); i++) {
        if (TextUtils.equals(chapterName, epubChapters.get(i).getTitle())) {
          return i;
        }
      }
    }
    return 0;
  }
  
  public int getCurrentPage() {
    return currentPage;
  }
  
  /**
   * Finds the chapter holding currentPage. An exact start-page match wins; otherwise it takes the
   * entry before the first chapter that starts after currentPage, or the last chapter if none
   * does. With start pages 1, 10 and 25, page 10 gives index 1, page 14 gives 1, page 30 gives 2,
   * and page 0 gives 0 through the max guard. This fallback relies on chapters being sorted by
   * page.
   */
  public String getCurrentChapterName() {
    if (pdfChapters == null || pdfChapters.isEmpty()) {
      return bookTitle;
    }
    
    boolean match = false;
    for (int i = 0; i < pdfChapters.size(); i++) {
      final PdfChapter chapter = pdfChapters.get(i);
      if (chapter.getPage() == currentPage) {
        match = true;
        chapterIndex = i;
        break;
      }
    }
    if (match) {
      return pdfChapters.get(chapterIndex).getName();
    } else {
      chapterIndex = pdfChapters.size() - 1;
      for (int i = 0; i < pdfChapters.size(); i++) {
        final PdfChapter chapter = pdfChapters.get(i);
        if (chapter.getPage() > currentPage) {
          chapterIndex = Math.max(i - 1, 0);
          break;
        }
      }
      return pdfChapters.get(chapterIndex).getName();
    }
  }
  
  public int getTotalPages() {
    return totalPages;
  }
  
  /**
   * Returns early if the menu is already hidden or an animation is running. Sub-panels are hidden
   * at once, then both bars slide out and are set GONE when their animations end; animating clears
   * when the top bar finishes.
   */
  public void hideMenu() {
    if (topBar.getVisibility() == View.GONE) return;
    if (animating) return;
    animating = true;
    // 隐藏设置子面板
    brightnessPanel.setVisibility(View.GONE);
    fontSizePanel.setVisibility(View.GONE);
    progressPanel.setVisibility(View.GONE);
    chapterPanel.setVisibility(View.GONE);
    
    Animation topExit = AnimationUtils.loadAnimation(readerActivity, R.anim.read_setting_top_exit);
    topExit.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {}
      
      @Override
      public void onAnimationEnd(Animation animation) {
        topBar.setVisibility(View.GONE);
        animating = false;
      }
      
      @Override
      public void onAnimationRepeat(Animation animation) {}
    });
    
    Animation bottomExit = AnimationUtils.loadAnimation(readerActivity, R.anim.read_setting_bottom_exit);
    bottomExit.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {}
      
      @Override
      public void onAnimationEnd(Animation animation) {
        bottomBar.setVisibility(View.GONE);
      }
      
      @Override
      public void onAnimationRepeat(Animation animation) {}
    });
    
    topBar.startAnimation(topExit);
    bottomBar.startAnimation(bottomExit);
  }
}
