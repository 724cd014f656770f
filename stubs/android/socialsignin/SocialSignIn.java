/*
 * Stand-in for a social sign-in service (the store's provider, such as Google), a sign-in service
 * that this build does not include. Its own sign-in screen is a plain dialog that asks for the
 * email, first and last name; it answers the profile the app's social login takes, built from what
 * was typed: {email, firstname, lastname, provider, social_id}. A cancelled dialog answers nothing.
 */
package socialsignin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

public final class SocialSignIn {

    /** Answers the signed-in profile. */
    public interface Listener {
        void onSignedIn(JSONObject profile);
    }

    private SocialSignIn() {
    }

    /** Shows the provider's sign-in dialog; OK with an email answers the profile. */
    public static void signIn(Context context, final String provider, final Listener listener) {
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText email = field(form, "Email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final EditText firstName = field(form, "First name", InputType.TYPE_CLASS_TEXT);
        final EditText lastName = field(form, "Last name", InputType.TYPE_CLASS_TEXT);
        new AlertDialog.Builder(context)
                .setTitle("Sign in with " + provider)
                .setView(form)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String address = email.getText().toString().trim();
                        if (address.isEmpty()) {
                            return;
                        }
                        try {
                            listener.onSignedIn(new JSONObject().put("email", address)
                                    .put("firstname", firstName.getText().toString().trim())
                                    .put("lastname", lastName.getText().toString().trim())
                                    .put("provider", provider.toLowerCase())
                                    .put("social_id", provider.toLowerCase() + "-" + address.toLowerCase()));
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static EditText field(LinearLayout form, String hint, int inputType) {
        EditText field = new EditText(form.getContext());
        field.setHint(hint);
        field.setInputType(inputType);
        form.addView(field);
        return field;
    }
}
