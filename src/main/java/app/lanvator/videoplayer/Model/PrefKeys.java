package app.lanvator.videoplayer.Model;

/**
 * Class holding the constants of default preferences/settings keys
 */
final public class PrefKeys {

	/**
	 * Key under which the search order index is kept in the default shared preferences.
	 */
	public static String SEARCH_ORDERS_KEY = "PREF_SEARCH_ORDERS";
	public static String LAST_OPEN_PAGE_KEY = "PREF_LAST_OPSEN_PAGE";
	
}
