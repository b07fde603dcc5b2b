package zalrarel.tv.BaseApp;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "zalrarel.tv.food_tv_channel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "114-";
  public static final int VERSION_CODE = 74;
  public static final String VERSION_NAME = "1.74";
  public static final Integer DISTRIBUTOR_ID = 114;
}
