package inland.jwm.twgame.wxapi;

/**
 * The activity WeChat answers into after a pay; handled as WXEntryActivity handles a login.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
