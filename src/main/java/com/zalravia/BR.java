/*
 * Gives each name that the app's layouts bind a fixed int id. Bindings take these ids in
 * setVariable and in change notifications, and DataBinderMapperImpl's InnerBrLookup turns the same
 * numbers back into names, for example 9 into "item". Values are unique but have gaps, such as 1,
 * 3 and 6. As compile-time constants, the values are copied into each class that reads them, so a
 * changed number takes effect there only after that class is recompiled.
 */
package com.zalravia;

public class BR {
  /**
   * Id 0 is what BaseObservable.notifyChange reports, meaning every property changed at once. A
   * named property must never use 0, or each of its changes would look like a full refresh.
   */
  public static final int _all = 0;

  public static final int ad = 2;

  public static final int showRightPanel = 4;

  public static final int showBannerSection = 5;

  public static final int showTag = 7;

  public static final int showChallenge = 8;

  /**
   * item (9) and handler (99) are plain names like the rest. A binding accepts an id in
   * setVariable only when its layout declares a variable of that name, so passing BR.item to a
   * layout without one is refused and changes nothing.
   */
  public static final int item = 9;

  public static final int fragment = 10;

  /**
   * One BR id serves every layout that uses the name, so enabled is 15 wherever it is bound and
   * its number cannot differ per layout.
   */
  public static final int enabled = 15;

  public static final int showListPanel = 16;

  public static final int showHeadlineBlock = 17;

  public static final int scoreDetailVisible = 19;

  public static final int showBadge = 22;

  public static final int isSelected = 24;

  public static final int isPurchased = 25;

  public static final int fourthFlag = 28;

  public static final int secondFlag = 29;

  public static final int titleVisible = 30;

  public static final int isCourseFree = 31;

  public static final int showDivider = 34;

  public static final int showPracticeRecord = 35;

  public static final int imageVisible = 40;

  public static final int planVisible = 41;

  public static final int showLabel = 44;

  public static final int showOneByOne = 47;

  public static final int showPeople = 51;

  public static final int showProgress = 52;

  public static final int subtitleVisible = 55;

  public static final int bottomVisible = 56;

  public static final int dividerVisible = 57;

  public static final int pdfVisible = 58;

  public static final int thirdFlag = 59;

  public static final int firstFlag = 60;

  public static final int showPrice = 67;

  public static final int showStar = 68;

  public static final int isLocked = 76;

  public static final int showMap = 77;

  public static final int vipStatusVisible = 79;

  public static final int mission = 82;

  public static final int permission = 87;

  public static final int scene = 89;

  public static final int doAgainVisible = 90;

  public static final int analyticalVisible = 91;

  public static final int wrongParsingVisible = 93;

  public static final int buttonVisible = 94;

  /**
   * From 95 on, the values follow the alphabetical order of the names up to vipInfoVisible at 147.
   * Lookups compare only the number, so this order has no meaning.
   */
  public static final int categoryBean = 95;

  public static final int clickHandler = 96;

  public static final int contentVisible = 97;

  public static final int footerVisible = 98;

  public static final int handler = 99;

  public static final int hasFunctionalDomainTest = 100;

  public static final int hasMapCarousel = 101;

  public static final int hasNews = 102;

  public static final int headerVisible = 103;

  public static final int isAbTest = 104;

  public static final int isDictationMode = 105;

  public static final int isEmpty = 106;

  public static final int isEmptyFollowEnabled = 107;

  public static final int isFinalStageEnabled = 108;

  public static final int isFirst = 109;

  public static final int isFollowThisMissionEnabled = 110;

  public static final int isHasModules = 111;

  public static final int isHighlighted = 112;

  public static final int isLastUnpay = 113;

  public static final int isMissionNumVisible = 114;

  public static final int isNeedShowTab = 115;

  public static final int isShow = 116;

  public static final int isShowBought = 117;

  public static final int isShowBought2 = 118;

  public static final int isShowConfirmEnd = 119;

  public static final int isShowEndIChange = 120;

  public static final int isShowExpire = 121;

  public static final int isShowExpire2 = 122;

  public static final int isShowTeamEnd = 123;

  public static final int isShowYqSpeak = 124;

  public static final int isShowYqTip = 125;

  public static final int leftVisible = 126;

  public static final int listVisible = 127;

  public static final int map = 128;

  public static final int mapVo = 129;

  public static final int rightVisible = 130;

  public static final int showAllFinished = 131;

  public static final int showAverage = 132;

  public static final int showContent = 133;

  public static final int showDetail = 134;

  public static final int showEmpty = 135;

  public static final int showError = 136;

  public static final int showExpandableList = 137;

  public static final int showFolderGroup = 138;

  public static final int showFolderTabs = 139;

  public static final int showHomeworkAndPdf = 140;

  public static final int showList = 141;

  public static final int showNoFinished = 142;

  public static final int showRadioTabs = 143;

  public static final int showRecyclerList = 144;

  public static final int showTryTip = 145;

  public static final int subjectiveMode = 146;

  public static final int vipInfoVisible = 147;

  /**
   * showPdf, 148, is the highest id, so a new name needs a number not used above.
   */
  public static final int showPdf = 148;
}
