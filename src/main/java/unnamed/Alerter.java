/*
 * Shows colored, timed alert banners of four kinds (success, error, warning and info), using a
 * fresh AlerterMessageManager for each call. The public show methods of each kind chain toward a
 * private builder of that kind and fill in defaults along the way: a title-only call passes a null
 * message, a message call adds DURATION.MEDIUM, and a duration call passes null for every callback
 * and button label. Each builder replaces a null or empty message with a localized default string.
 * It then calls prepare, or prepareInActivity for the variants that take an Activity, with the
 * kind's color and drawable, and finally calls show with the duration. The default text is read
 * from the activity held by the AlerterActivityManager singleton, even in the variants that
 * receive an Activity.
 */
package unnamed;

import android.app.Activity;

import com.brilaria.alerter.AlerterMessageManager;
import com.brilaria.alerter.R;
import com.brilaria.alerter.util.AlerterActivityManager;

public class Alerter {

    /**
     * Title-only success alert: the message becomes null, so buildSuccess later shows the
     * localized success string as the body.
     */
    public static void showSuccessTitle(String title) {
        showSuccessMessage(title, null);
    }

    /**
     * Fixes the duration at DURATION.MEDIUM; a null or empty message still falls back to the
     * default success text.
     */
    public static void showSuccessMessage(String title, String message) {
        showSuccessWithDuration(title, message, AlerterMessageManager.DURATION.MEDIUM);
    }

    /**
     * The seven nulls fill the callback and button-label parameters in order, commonCallback
     * through replyButton. No placeholders are given, so the varargs parameter arrives as an empty
     * array, not null.
     */
    public static void showSuccessWithDuration(String title, String message, AlerterMessageManager.DURATION duration) {
        buildSuccess(title, duration, message, null, null, null, null, null, null, null);
    }

    /**
     * Same defaults as showSuccessWithDuration, but the alert is prepared against the given
     * Activity rather than through prepare.
     */
    public static void showSuccessInActivity(Activity context, String title, String message, AlerterMessageManager.DURATION duration) {
        buildSuccessInActivity(context, title, duration, message, null, null, null, null, null, null, null);
    }

    /**
     * End point of the plain success calls; the title, callbacks and labels go through unchanged,
     * and only the message may be replaced.
     */
    private static void buildSuccess(String title,
                                     AlerterMessageManager.DURATION duration,
                                     String message,
                                     AlerterMessageManager.CommonCallback commonCallback,
                                     String dismissButton,
                                     AlerterMessageManager.ConfirmOrCancelCallback confirmOrCancelCallback,
                                     String confirmButton,
                                     String cancelButton,
                                     AlerterMessageManager.SendCallback sendCallback,
                                     String replyButton,
                                     String... placeholders) {
        // alertText and message start out equal, so the two checks below together test for a null
        // or "" message; a message made only of spaces is kept as is.
        String alertText = message;
        // The activity returned by AlerterActivityManager is dereferenced here, so it must be
        // non-null whenever the message is null or empty.
        if (alertText == null || "".equals(message))
            alertText = AlerterActivityManager.getInstance().getCurrentActivity().getResources().getString(R.string.success);
        // A new manager is created for each alert; Alerter itself holds no state between calls.
        AlerterMessageManager alerterMessageManager = new AlerterMessageManager();
        // Success is marked by R.color.success and R.drawable.success_light; the remaining
        // arguments reach prepare in the order they arrived.
        alerterMessageManager.prepare(title, alertText, R.color.success, R.drawable.success_light, commonCallback, dismissButton, confirmOrCancelCallback, confirmButton, cancelButton, sendCallback, replyButton, placeholders);
        // show runs only after prepare has given this instance its text, color and icon.
        alerterMessageManager.show(duration);
    }

    /**
     * Mirror of buildSuccess that routes through prepareInActivity with the caller's Activity.
     */
    private static void buildSuccessInActivity(Activity context, String title,
                                               AlerterMessageManager.DURATION duration,
                                               String message,
                                               AlerterMessageManager.CommonCallback commonCallback,
                                               String dismissButton,
                                               AlerterMessageManager.ConfirmOrCancelCallback confirmOrCancelCallback,
                                               String confirmButton,
                                               String cancelButton,
                                               AlerterMessageManager.SendCallback sendCallback,
                                               String replyButton,
                                               String... placeholders) {
        // The fallback string is still read from AlerterActivityManager's current activity, not
        // from the context argument.
        String alertText = message;
        if (alertText == null || "".equals(message))
            alertText = AlerterActivityManager.getInstance().getCurrentActivity().getResources().getString(R.string.success);
        AlerterMessageManager alerterMessageManager = new AlerterMessageManager();
        // The context goes first; color, icon and the other arguments match buildSuccess.
        alerterMessageManager.prepareInActivity(context, title, alertText, R.color.success, R.drawable.success_light, commonCallback, dismissButton, confirmOrCancelCallback, confirmButton, cancelButton, sendCallback, replyButton, placeholders);
        alerterMessageManager.show(duration);
    }

    /**
     * Title-only error alert; the null message later becomes the localized error string.
     */
    public static void showErrorTitle(String title) {
        showErrorMessage(title, null);
    }

    /**
     * Activity variant of showErrorTitle; it chains through showErrorInActivityMessage with a null
     * message.
     */
    public static void showErrorInActivityTitle(Activity context, String title) {
        showErrorInActivityMessage(context, title, null);
    }

    /**
     * Uses DURATION.MEDIUM, as the success and info message calls do.
     */
    public static void showErrorMessage(String title, String message) {
        showErrorWithDuration(title, message, AlerterMessageManager.DURATION.MEDIUM);
    }

    public static void showErrorInActivityMessage(Activity context, String title, String message) {
        showErrorInActivityWithDuration(context, title, message, AlerterMessageManager.DURATION.MEDIUM);
    }

    /**
     * Like showSuccessWithDuration, passes seven nulls for callbacks and labels and leaves
     * placeholders empty.
     */
    public static void showErrorWithDuration(String title, String message, AlerterMessageManager.DURATION duration) {
        buildError(title, duration, message, null, null, null, null, null, null, null);
    }

    /**
     * Passes the caller's Activity down to buildErrorInActivity with the same null defaults.
     */
    public static void showErrorInActivityWithDuration(Activity context, String title, String message, AlerterMessageManager.DURATION duration) {
        buildErrorInActivity(context, title, duration, message, null, null, null, null, null, null, null);
    }

    /**
     * Same steps as buildSuccess with error resources: R.string.error as fallback text, plus
     * R.color.error and R.drawable.error_light.
     */
    private static void buildError(String title,
                                   AlerterMessageManager.DURATION duration,
                                   String message,
                                   AlerterMessageManager.CommonCallback commonCallback,
                                   String dismissButton,
                                   AlerterMessageManager.ConfirmOrCancelCallback confirmOrCancelCallback,
                                   String confirmButton,
                                   String cancelButton,
                                   AlerterMessageManager.SendCallback sendCallback,
                                   String replyButton,
                                   String... placeholders) {
        // A null or "" message becomes the error string; any other text is shown unchanged.
        String alertText = message;
        if (alertText == null || "".equals(message))
            alertText = AlerterActivityManager.getInstance().getCurrentActivity().getResources().getString(R.string.error);
        AlerterMessageManager alerterMessageManager = new AlerterMessageManager();
        alerterMessageManager.prepare(title, alertText, R.color.error, R.drawable.error_light, commonCallback, dismissButton, confirmOrCancelCallback, confirmButton, cancelButton, sendCallback, replyButton, placeholders);
        alerterMessageManager.show(duration);
    }

    /**
     * Error counterpart of buildSuccessInActivity; the context is used only by prepareInActivity.
     */
    private static void buildErrorInActivity(Activity context, String title,
                                             AlerterMessageManager.DURATION duration,
                                             String message,
                                             AlerterMessageManager.CommonCallback commonCallback,
                                             String dismissButton,
                                             AlerterMessageManager.ConfirmOrCancelCallback confirmOrCancelCallback,
                                             String confirmButton,
                                             String cancelButton,
                                             AlerterMessageManager.SendCallback sendCallback,
                                             String replyButton,
                                             String... placeholders) {
        String alertText = message;
        if (alertText == null || "".equals(message))
            alertText = AlerterActivityManager.getInstance().getCurrentActivity().getResources().getString(R.string.error);
        AlerterMessageManager alerterMessageManager = new AlerterMessageManager();
        alerterMessageManager.prepareInActivity(context, title, alertText, R.color.error, R.drawable.error_light, commonCallback, dismissButton, confirmOrCancelCallback, confirmButton, cancelButton, sendCallback, replyButton, placeholders);
        alerterMessageManager.show(duration);
    }

    /**
     * The public warning methods all take a duration, so callers choose it themselves.
     */
    public static void showWarningWithDuration(String title, String message, AlerterMessageManager.DURATION duration) {
        buildWarning(title, duration, message, null, null, null, null, null, null, null);
    }

    /**
     * Activity variant; passes null callbacks and labels, and placeholders arrive empty.
     */
    public static void showWarningInActivityWithDuration(Activity context, String title, String message, AlerterMessageManager.DURATION duration) {
        buildWarningInActivity(context, title, duration, message, null, null, null, null, null, null, null);
    }

    /**
     * Fallback text is R.string.warning, shown with R.color.warning and R.drawable.warning_light.
     */
    private static void buildWarning(String title,
                                     AlerterMessageManager.DURATION duration, String message,
                                     AlerterMessageManager.CommonCallback commonCallback,
                                     String dismissButton,
                                     AlerterMessageManager.ConfirmOrCancelCallback confirmOrCancelCallback,
                                     String confirmButton,
                                     String cancelButton,
                                     AlerterMessageManager.SendCallback sendCallback,
                                     String replyButton,
                                     String... placeholders) {
        String alertText = message;
        if (alertText == null || "".equals(message))
            alertText = AlerterActivityManager.getInstance().getCurrentActivity().getResources().getString(R.string.warning);
        AlerterMessageManager alerterMessageManager = new AlerterMessageManager();
        alerterMessageManager.prepare(title, alertText, R.color.warning, R.drawable.warning_light, commonCallback, dismissButton, confirmOrCancelCallback, confirmButton, cancelButton, sendCallback, replyButton, placeholders);
        alerterMessageManager.show(duration);
    }

    /**
     * Warning counterpart of buildSuccessInActivity; the fallback text still comes from the
     * tracked current activity.
     */
    private static void buildWarningInActivity(Activity context, String title,
                                               AlerterMessageManager.DURATION duration, String message,
                                               AlerterMessageManager.CommonCallback commonCallback,
                                               String dismissButton,
                                               AlerterMessageManager.ConfirmOrCancelCallback confirmOrCancelCallback,
                                               String confirmButton,
                                               String cancelButton,
                                               AlerterMessageManager.SendCallback sendCallback,
                                               String replyButton,
                                               String... placeholders) {
        String alertText = message;
        if (alertText == null || "".equals(message))
            alertText = AlerterActivityManager.getInstance().getCurrentActivity().getResources().getString(R.string.warning);
        AlerterMessageManager alerterMessageManager = new AlerterMessageManager();
        alerterMessageManager.prepareInActivity(context, title, alertText, R.color.warning, R.drawable.warning_light, commonCallback, dismissButton, confirmOrCancelCallback, confirmButton, cancelButton, sendCallback, replyButton, placeholders);
        alerterMessageManager.show(duration);
    }

    /**
     * Title-only info alert; the body falls back to the localized info string.
     */
    public static void showInfoTitle(String title) {
        showInfoMessage(title, null);
    }

    /**
     * Fixes the duration at DURATION.MEDIUM.
     */
    public static void showInfoMessage(String title, String message) {
        showInfoWithDuration(title, message, AlerterMessageManager.DURATION.MEDIUM);
    }

    /**
     * Chains to buildInfo with null callbacks and labels and no placeholders.
     */
    public static void showInfoWithDuration(String title, String message, AlerterMessageManager.DURATION duration) {
        buildInfo(title, duration, message, null, null, null, null, null, null, null);
    }

    /**
     * Passes the Activity to buildInfoInActivity with null callbacks and labels.
     */
    public static void showInfoInActivityWithDuration(Activity context, String title, String message, AlerterMessageManager.DURATION duration) {
        buildInfoInActivity(context, title, duration, message, null, null, null, null, null, null, null);
    }

    /**
     * Fallback text is R.string.info, shown with R.color.info and R.drawable.info_light.
     */
    private static void buildInfo(String title,
                                  AlerterMessageManager.DURATION duration,
                                  String message,
                                  AlerterMessageManager.CommonCallback commonCallback,
                                  String dismissButton,
                                  AlerterMessageManager.ConfirmOrCancelCallback confirmOrCancelCallback,
                                  String confirmButton,
                                  String cancelButton,
                                  AlerterMessageManager.SendCallback sendCallback,
                                  String replyButton,
                                  String... placeholders) {
        String alertText = message;
        if (alertText == null || "".equals(message))
            alertText = AlerterActivityManager.getInstance().getCurrentActivity().getResources().getString(R.string.info);
        AlerterMessageManager alerterMessageManager = new AlerterMessageManager();
        alerterMessageManager.prepare(title, alertText, R.color.info, R.drawable.info_light, commonCallback, dismissButton, confirmOrCancelCallback, confirmButton, cancelButton, sendCallback, replyButton, placeholders);
        alerterMessageManager.show(duration);
    }

    /**
     * Info counterpart of buildSuccessInActivity; the context is used only by prepareInActivity.
     */
    private static void buildInfoInActivity(Activity context, String title,
                                            AlerterMessageManager.DURATION duration, String message,
                                            AlerterMessageManager.CommonCallback commonCallback,
                                            String dismissButton,
                                            AlerterMessageManager.ConfirmOrCancelCallback confirmOrCancelCallback,
                                            String confirmButton,
                                            String cancelButton,
                                            AlerterMessageManager.SendCallback sendCallback,
                                            String replyButton,
                                            String... placeholders) {
        String alertText = message;
        if (alertText == null || "".equals(message))
            alertText = AlerterActivityManager.getInstance().getCurrentActivity().getResources().getString(R.string.info);
        AlerterMessageManager alerterMessageManager = new AlerterMessageManager();
        alerterMessageManager.prepareInActivity(context, title, alertText, R.color.info, R.drawable.info_light, commonCallback, dismissButton, confirmOrCancelCallback, confirmButton, cancelButton, sendCallback, replyButton, placeholders);
        alerterMessageManager.show(duration);
    }
}
