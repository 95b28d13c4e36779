/*
 * Binds each answer option of a question into a row, picking the option mark, result icon, colours
 * and strike-through from the option's status code and from the adapter's choice, theme and share
 * settings. Option text goes through buildSpannedText, which rewrites custom tags (formula, dot,
 * tcenter, line, coloured span, image comments) into HTML for Html.fromHtml. Images in that HTML
 * load through a network image getter, and buildImageUrl turns each image's file key into its
 * address. The setters only change fields that convert reads, so new settings show once rows are
 * bound again. openImagePreview needs a listener set through setImageClickListener before it is
 * called.
 */
package com.zalravia.base.view.answer;

import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.LinkedHashTreeMap;
import com.zalravia.R;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.view.htmltotextview.HtmlImageUtils;
import com.zalravia.base.view.htmltotextview.LinkTouchMovementMethod;
import com.zalravia.base.view.htmltotextview.UnderlineTextView;
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rows are inflated from R.layout.item_answer, which is passed to the base adapter.
 */
public class YQAnswerSelectionAdapter extends BaseQuickAdapter<YQQuestion.Selections, BaseViewHolder> {

  private boolean isReviewMode = false;
  private boolean shareMode;
  private boolean hasSelection;
  private int selectedPosition;
  /**
   * 0 gives status 0 and 5 rows the color_f5f5f5_121212 background; any other value gives them
   * color_ffffff_121212.
   */
  private int themeMode;
  /**
   * 2 selects the many_ icons and shapes; every other value selects the single_ ones.
   */
  private int choiceMode = 0;
  private int materialId;
  private RecyclerView listView;
  /**
   * Stays 0 until setTextSizeType is called, and 0 leaves the layout's own text size in place.
   */
  private float textSize;

  /**
   * These TypedValues are reused by every bind, so each one holds whatever was last resolved into
   * it, possibly for another row.
   */
  private TypedValue tintValue = new TypedValue();
  private TypedValue textColorValue = new TypedValue();
  private TypedValue backgroundColorValue = new TypedValue();
  private TypedValue backgroundDrawableValue = new TypedValue();
  private TypedValue iconValue = new TypedValue();
  private TypedValue linkColorValue = new TypedValue();
  private ImageClickListener listener;
  /**
   * Maps a character offset in the rewritten text to a span length; it is cleared at the start of
   * each buildSpannedText call.
   */
  private Map<Integer, Integer> spanOffsets;

  public YQAnswerSelectionAdapter(boolean isReviewMode) {
    super(R.layout.item_answer);
    this.isReviewMode = isReviewMode;
  }

  @Override
  protected void convert(BaseViewHolder helper, YQQuestion.Selections item) {
    LinearLayout root = helper.getView(R.id.ll_answer);
    ImageView iconTextView = helper.getView(R.id.iv_answer_bingo_or_error);
    TextView mark = helper.getView(R.id.tv_answer_no_option);
    UnderlineTextView value = helper.getView(R.id.tv_answer_option_info);
    // Type -8 or lower gives 0 or less, so it is skipped just like the unset case.
    if (textSize > 0) {
      value.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
    // Registers the option text with the base adapter's child click handling, so taps on it reach
    // the adapter's item child click listener.
    helper.addOnClickListener(R.id.tv_answer_option_info);
    mark.setText(item.getMark());

    // In test mode the correct option gets a trailing "*". Java evaluates arguments left to right,
    // so buildSpannedText resolves linkColorValue before getColor reads it.
    if (item.isAnswer() && AppState.getInstance().isTestMode()) {
      value.setRichText(buildSpannedText(value, item.getValue() + "*"), false, ContextCompat.getColor(mContext,
              linkColorValue.resourceId),
              999, "questionType");

    } else {
      value.setRichText(buildSpannedText(value, item.getValue()), false, ContextCompat.getColor(mContext,
              linkColorValue.resourceId),
              999, "questionType");
    }
    // Default tint and unselected mark shape are applied before the switch. Statuses 1 to 4 keep
    // these, and statuses 5 and 0 resolve and apply their own.
    mContext.getTheme().resolveAttribute(R.attr.color_4bcbbe_e0e0e0_38b0fb_e0e0e0, tintValue, true);
    if (choiceMode == 2) {
      mContext.getTheme().resolveAttribute(R.attr.bg_many_unselected_shape, backgroundDrawableValue, true);
    } else {
      mContext.getTheme().resolveAttribute(R.attr.bg_single_unselected_shape, backgroundDrawableValue, true);
    }
    mark.setBackground(ContextCompat.getDrawable(mContext, backgroundDrawableValue.resourceId));
    mark.setTextColor(ContextCompat.getColor(mContext, tintValue.resourceId));
    // Clears only the strike-through flag. This stops a strike-through set for an excluded row
    // from carrying over into a recycled view.
    value.getPaint().setFlags(value.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

    // Statuses 1, 2 and 3 show the result icon and hide the mark; 0, 4 and 5 show the mark. A
    // status outside 0 to 5 leaves textColorValue and backgroundColorValue as last resolved.
    switch (item.getStatus()) {
      //选择
      case 1:
        iconTextView.setVisibility(View.VISIBLE);
        mark.setVisibility(View.GONE);
        mContext.getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, textColorValue, true);
        mContext.getTheme().resolveAttribute(R.attr.color_d8f4f0_1b1b1b_ddf2fb_1b1b1b, backgroundColorValue, true);
        if (choiceMode == 2) {
          mContext.getTheme().resolveAttribute(R.attr.ic_many_bingo, iconValue, true);
        } else {
          mContext.getTheme().resolveAttribute(R.attr.ic_single_bingo, iconValue, true);
        }
        iconTextView.setImageDrawable(ContextCompat.getDrawable(mContext, iconValue.resourceId));
        value.getPaint().setFlags(value.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        break;
      //排除
      case 5:
        iconTextView.setVisibility(View.GONE);
        mark.setVisibility(View.VISIBLE);
        if (themeMode != 0) {
          mContext.getTheme().resolveAttribute(R.attr.color_ffffff_121212, backgroundColorValue, true);
        } else {
          mContext.getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, backgroundColorValue, true);
        }
        mContext.getTheme().resolveAttribute(R.attr.color_d7d7d7_414141, textColorValue, true);
        mContext.getTheme().resolveAttribute(R.attr.color_d7d7d7_414141, tintValue, true);
        if (choiceMode == 2) {
          mContext.getTheme().resolveAttribute(R.attr.bg_many_exclude_shape, backgroundDrawableValue, true);
        } else {
          mContext.getTheme().resolveAttribute(R.attr.bg_single_exclude_shape, backgroundDrawableValue, true);
        }
        mark.setBackground(ContextCompat.getDrawable(mContext, backgroundDrawableValue.resourceId));
        mark.setTextColor(ContextCompat.getColor(mContext, tintValue.resourceId));
        // Only this excluded case turns strike-through on; every other case clears it.
        value.getPaint().setFlags(value.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        break;
      //错误
      case 2:
        iconTextView.setVisibility(View.VISIBLE);
        mark.setVisibility(View.GONE);
        mContext.getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, textColorValue, true);
        mContext.getTheme().resolveAttribute(R.attr.color_ffe3e2_242424, backgroundColorValue, true);
        if (choiceMode == 2) {
          mContext.getTheme().resolveAttribute(R.attr.ic_many_error, iconValue, true);
        } else {
          mContext.getTheme().resolveAttribute(R.attr.ic_single_error, iconValue, true);
        }
        iconTextView.setImageDrawable(ContextCompat.getDrawable(mContext, iconValue.resourceId));
        value.getPaint().setFlags(value.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        break;
      //正确
      case 3:
        iconTextView.setVisibility(View.VISIBLE);
        mark.setVisibility(View.GONE);
        mContext.getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, textColorValue, true);
        mContext.getTheme().resolveAttribute(R.attr.color_d8f4f0_1b1b1b_ddf2fb_1b1b1b, backgroundColorValue
                , true);
        if (choiceMode == 2) {
          // A correct option in multi-choice gets its own unselected tick icon, while single
          // choice reuses the selected tick.
          mContext.getTheme().resolveAttribute(R.attr.ic_many_bingo_unselected, iconValue, true);
        } else {
          mContext.getTheme().resolveAttribute(R.attr.ic_single_bingo, iconValue, true);
        }
        iconTextView.setImageDrawable(ContextCompat.getDrawable(mContext, iconValue.resourceId));
        value.getPaint().setFlags(value.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        break;
      // Status 4 resolves no mark tint or shape, so the defaults set before the switch stay.
      case 4:
        iconTextView.setVisibility(View.GONE);
        mark.setVisibility(View.VISIBLE);
        mContext.getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, textColorValue, true);
        mContext.getTheme().resolveAttribute(R.attr.color_d8f4f0_1b1b1b_ddf2fb_1b1b1b, backgroundColorValue
                , true);
        value.getPaint().setFlags(value.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        break;
      //未选
      case 0:
        iconTextView.setVisibility(View.GONE);
        mark.setVisibility(View.VISIBLE);
        if (themeMode != 0) {
          mContext.getTheme().resolveAttribute(R.attr.color_ffffff_121212, backgroundColorValue, true);
        } else {
          mContext.getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, backgroundColorValue, true);
        }
        mContext.getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, textColorValue, true);
        mContext.getTheme().resolveAttribute(R.attr.color_4bcbbe_e0e0e0_38b0fb_e0e0e0, tintValue, true);
        if (choiceMode == 2) {
          mContext.getTheme().resolveAttribute(R.attr.bg_many_unselected_shape, backgroundDrawableValue
                  , true);
        } else {
          mContext.getTheme().resolveAttribute(R.attr.bg_single_unselected_shape, backgroundDrawableValue
                  , true);
        }
        mark.setBackground(ContextCompat.getDrawable(mContext, backgroundDrawableValue.resourceId));
        mark.setTextColor(ContextCompat.getColor(mContext, tintValue.resourceId));
        value.getPaint().setFlags(value.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        break;
    }
    // Applies the text colour chosen by the switch; share mode below overrides it.
    value.setTextColor(ContextCompat.getColor(mContext, textColorValue.resourceId));
    // Share mode uses fixed colour and drawable resources instead of theme attributes and gives
    // the row a transparent background. The mark colour depends on AppContext.isReady().
    if (!shareMode) {
      root.setBackgroundColor(ContextCompat.getColor(mContext, backgroundColorValue.resourceId));
    } else {
      value.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
      if (AppContext.getInstance().isReady()) {
        mark.setTextColor(ContextCompat.getColor(mContext, R.color.color_4bcbbe));
      } else {
        mark.setTextColor(ContextCompat.getColor(mContext, R.color.color_38b0fb));
      }
      mark.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_share_single_unselected_shape));
      root.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
    }

  }

  // 创建可点击文字
  private SpannableString buildSpannedText(final UnderlineTextView textView, String origin) {
    // 特殊处理括起来的公式
    Pattern p = Pattern.compile("<formula.*?>");
    // Each opening formula tag, with or without attributes, and each closing tag becomes the
    // literal "$$", so "<formula id=1>x</formula>" becomes "$$x$$".
    Matcher m = p.matcher(origin);
    while (m.find()) {
      origin = origin.replace(m.group(), "$$");
    }
    origin = origin.replace("<formula>", "$$");
    origin = origin.replace("</formula>", "$$");
    Spanned text = null;
    String content = "";
    String imageBox = "";
    // Resolved here because convert reads linkColorValue right after this method returns.
    mContext.getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, linkColorValue, true);
    if (null != spanOffsets) {
      spanOffsets.clear();
    }
    // "\r\n" is converted first so its "\n" is not turned into a single break; "a\r\nb" becomes
    // "a<br><br>b".
    if (origin.contains("\r\n")) {
      origin = origin.replace("\r\n", "<br><br>");
    }
    if (origin.contains("\n")) {
      origin = origin.replace("\n", "<br>");
    }
    // imageBox gets the same rewrites as content, except that image tags in it also carry "*@@*"
    // and the image address.
    imageBox += origin;
    content += origin;
    // 着重号按下划线显示
    content = content.replace("<dot>", "<line>").replace("</dot>", "</line>");
    // Any span whose text has style="color keeps its inner text but gets a red opening tag: '<span
    // style="color:blue">x</span>' becomes '<span style="color:red">x</span>'. String.replace
    // swaps every copy of the matched text.
    p = Pattern.compile("<span.*?span>");
    m = p.matcher(content);
    String regex = "<span style=\"color:red\">";
    while (m.find()) {
      if (m.group().contains("style=\"color")) {
        regex = "<span style=\"color:red\">" + m.group().substring(m.group().indexOf(">") + 1);
        content = content.replace(m.group(), regex);
        imageBox = imageBox.replace(m.group(), regex);
      }
    }

    // "<tcenter>T</tcenter>" becomes T inside a div and a span that carries a centred-text style.
    p = Pattern.compile("<tcenter.*?tcenter>");
    m = p.matcher(content);
    while (m.find()) {
      regex = "<div><span style = \\\"display: block;text-align: center;line-height: 1.5em;\\\">" + m.group().substring(m.group().indexOf(">") + 1).replace("</tcenter>", "") + "</span></div>";
      content = content.replace(m.group(), regex);
      imageBox = imageBox.replace(m.group(), regex);
    }
    // "<line>ab</line>" becomes "<u>ab</u>", and this includes the former dot tags.
    p = Pattern.compile("<line.*?line>");
    m = p.matcher(content);
    while (m.find()) {
      regex = "<u>" + m.group().substring(m.group().indexOf(">") + 1).replace("</line>", "") + "</u>";
      content = content.replace(m.group(), regex);
      imageBox = imageBox.replace(m.group(), regex);
    }
    // Image references sit in HTML comments. The file key is the text after the first "]" with
    // "[/img]-->" removed, optionally followed by "(" and size attributes.
    p = Pattern.compile("<!--.*?-->");
    m = p.matcher(content);
    // Keyed by image address, so a repeated image keeps one entry; below only its emptiness is
    // checked.
    Map<String, String> imageDatas = new LinkedHashTreeMap<>();
    while (m.find()) {
      String matcherValue = "";
      String imgUrl = "";
      String imgTag = "";
      String img_url_tag = "";
      matcherValue = m.group().substring(m.group().indexOf("]") + 1).replace("[/img]-->", "");
      imgUrl = m.group().substring(m.group().indexOf("]") + 1).replace("[/img]-->", "");
      imgTag = m.group().substring(m.group().indexOf("]") + 1).replace("[/img]-->", "");
      // The part before "(" is the file key. The part after must contain "w:" before its first
      // comma and "h:" before its last comma, or substring throws StringIndexOutOfBoundsException.
      if (matcherValue.contains("(")) {
        String[] attrs = matcherValue.split("\\(");
        imgUrl = attrs[0];
        matcherValue = attrs[1];
        String width = matcherValue.substring(matcherValue.indexOf("w:"), matcherValue.indexOf(",")).substring(2);
        String height = matcherValue.substring(matcherValue.indexOf("h:"), matcherValue.lastIndexOf(",")).substring(2);
      }
      imgUrl = buildImageUrl(imgUrl);
      // content gets a plain img tag; imageBox gets the same tag followed by "*@@*" and the
      // address.
      img_url_tag = "<img src=\"" + imgUrl + "\" />";
      imgTag = "<img src=\"" + imgUrl + "\" />" + "*@@*" + imgUrl;
      LogUtils2.logError("ssssssss" + imgUrl);
      content = content.replace(m.group(), img_url_tag);
      imageBox = imageBox.replace(m.group(), imgTag);
      imageDatas.put(imgUrl, imgTag);
    }
    p = Pattern.compile("<dot.*?dot>");
    m = p.matcher(content);
    if (null == spanOffsets) {
      spanOffsets = new LinkedHashTreeMap<>();
    }
    while (m.find()) {
      regex = m.group().substring(m.group().indexOf(">") + 1).replace("</dot>", "");
      int key = content.indexOf(m.group());
      // Key is the match's index in content as already shortened by earlier replacements, and the
      // value is the inner text length plus one. A match at index 2 with inner text "cd" stores 2
      // -> 3.
      spanOffsets.put(key, regex.length() + 1);
      content = content.replace(m.group(), regex);
    }
    // Transparent highlight and link colours, with LinkTouchMovementMethod set so that link spans
    // still receive touches.
    textView.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
    textView.setLinkTextColor(mContext.getResources().getColor(android.R.color.transparent));
    textView.setMovementMethod(LinkTouchMovementMethod.obtainInstance());
    final SpannableString spannedText;
    // Without images the text goes through UrlBuilder.fromHtmlCompat. With images, Html.fromHtml
    // gets a NetworkImageGetter bound to this text view, using the flags overload on API 24 and
    // up.
    if (imageDatas.isEmpty()) {
      text = UrlBuilder.fromHtmlCompat(content);
      spannedText = new SpannableString(text);
    } else {
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
        text = Html.fromHtml(content, 0, new
                HtmlImageUtils.NetworkImageGetter(mContext, textView), null);
        imageBox = Html.fromHtml(imageBox, 0, new
                HtmlImageUtils.NetworkImageGetter(mContext, textView), null).toString();
      } else {
        text = Html.fromHtml(content, new HtmlImageUtils.NetworkImageGetter(mContext, textView), null);
        imageBox = Html.fromHtml(imageBox, new HtmlImageUtils.NetworkImageGetter(mContext, textView), null).toString();
      }
      spannedText = new SpannableString(text);
      SpannableString spannableBox = new SpannableString(imageBox);
      LogUtils2.logError(spannableBox + "dddddd" + spannedText);
    }
    return spannedText;
  }

  private String buildImageUrl(String fileKey) {
    String genCode = "";
    String coreCode = "";
    String imgPrefix = "";
    // charAt returns char, so the two characters are added as numbers before the string
    // concatenation. A key starting "37" gives 51 + 55 = 106, and 106 % 8 = 2. The key needs at
    // least two characters.
    coreCode = fileKey.charAt(0) + fileKey.charAt(1) + "";
    int core = (Integer.valueOf(coreCode)) % 8;
    if (AppState.getInstance().isTestMode()) {
      int order = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
      switch (order) {
        case 0:
        case 2:
          imgPrefix = "https://cdn.quizbank.example/questions";
          break;
        default:
          imgPrefix = "https://cdn.quizbank.example/questions";
          break;
      }
    } else {
      imgPrefix = "https://cdn.quizbank.example/questions";
    }
    coreCode = core + "";
    // For that key the result is the prefix, then "/2/", then the full key.
    genCode = imgPrefix + "/"
            + coreCode + "/" + fileKey;
    return genCode;
  }

  /**
   * The listener is called before routing to "/question/image" with the tag and image address as
   * extras, and it must be set first.
   */
  public void openImagePreview(String tagUrl, String imgLocation) {
    listener.onImageClick();

    ARouter.getInstance().build("/question/image")
            .withString("INTENT_FORWARD_TAG",
                    tagUrl)
            .withString("INTENT_IMAGE_URL",
                    imgLocation)
            .navigation();

  }

  public void setImageClickListener(ImageClickListener listener) {
    this.listener = listener;
  }

  public void setThemeMode(int themeMode) {
    this.themeMode = themeMode;
  }

  public void setChoiceMode(int choiceMode) {
    this.choiceMode = choiceMode;
  }

  public void setShareMode(boolean shareMode) {
    this.shareMode = shareMode;
  }

  /** -1 small, 0 medium, 1 large: the option text is 14, 16 or 18 sp. */
  public void setTextSizeType(int type) {
    textSize = 16 + 2 * type;
  }

  public void setTextSizeMode(int type) {
    setTextSizeType(type);
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    // Kept so refreshLayout can reach the list; it is null until the adapter is attached.
    listView = recyclerView;
  }

  /** Lays the option list out again, e.g. after a text size change. */
  public void refreshLayout() {
    if (listView != null) {
      listView.requestLayout();
    }
  }

  public void relayout() {
    refreshLayout();
  }

  /** The material (shared stem) the shown question belongs to, 0 for none. */
  public void setMaterialId(int materialId) {
    this.materialId = materialId;
  }

  public void selectPosition(int position) {
    this.hasSelection = true;
    this.selectedPosition = position;
  }

  public void clearSelection() {
    this.hasSelection = false;
  }

  /**
   * Called by openImagePreview before it opens the image screen.
   */
  public interface ImageClickListener {
    void onImageClick();
  }

}
