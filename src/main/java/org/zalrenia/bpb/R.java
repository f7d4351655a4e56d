package org.zalrenia.bpb;

public final class R {
  private R() {}

  public static final class attr {
    /**  can be circle rhombus pentagon는 기타기호 모양 
     */
    public static final int shape=0x7f03053d;
    /**  drawable height 만들기 
     */
    public static final int singleSrcSize=0x7f030552;
    /**  설정된 src의 애니메이션 움직임 속도 
     */
    public static final int speed=0x7f030559;
    /**  어떤 src를 연결해야되요 
     */
    public static final int src=0x7f030562;

    private attr() {}
  }
  public static final class drawable {
    public static final int ic_launcher=0x7f0700db;

    private drawable() {}
  }
  public static final class id {
    /**  원모양  
     */
    public static final int circle=0x7f0800e5;
    /**  하트모양  
     */
    public static final int heart=0x7f080197;
    /**  src이미지 사용 
     */
    public static final int original=0x7f0802ca;
    /**  오변형모양  
     */
    public static final int pentagon=0x7f0802ec;
    /**  마름모모양  
     */
    public static final int rhombus=0x7f080330;

    private id() {}
  }
  public static final class styleable {
    /** Attributes that can be used with a BounceProgressBar.
       @see #BounceProgressBar_shape
       @see #BounceProgressBar_singleSrcSize
       @see #BounceProgressBar_speed
       @see #BounceProgressBar_src
     */
    public static final int[] BounceProgressBar={
      0x7f03053d, 0x7f030552, 0x7f030559, 0x7f030562
    };
    /**
      <p>This symbol is the offset where the {@link org.zalrenia.bpb.R.attr#shape}
      attribute's value can be found in the {@link #BounceProgressBar} array.
   @attr name org.zalrenia.bpb:shape
  */
    public static final int BounceProgressBar_shape = 0;
    /**
      <p>This symbol is the offset where the {@link org.zalrenia.bpb.R.attr#singleSrcSize}
      attribute's value can be found in the {@link #BounceProgressBar} array.
      @attr name org.zalrenia.bpb:singleSrcSize
    */
    public static final int BounceProgressBar_singleSrcSize = 1;
    /**
      <p>This symbol is the offset where the {@link org.zalrenia.bpb.R.attr#speed}
      attribute's value can be found in the {@link #BounceProgressBar} array.
      @attr name org.zalrenia.bpb:speed
    */
    public static final int BounceProgressBar_speed = 2;
    /**
      <p>This symbol is the offset where the {@link org.zalrenia.bpb.R.attr#src}
      attribute's value can be found in the {@link #BounceProgressBar} array.
      @attr name org.zalrenia.bpb:src
    */
    public static final int BounceProgressBar_src = 3;

    private styleable() {}
  };
}
