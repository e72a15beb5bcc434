/*
 * Turns string resources into texts with their bracketed placeholders filled in. A Template is an
 * inner, non-static object, so it reads resources through the factory's context. Its methods
 * change its text in place and return it for chaining, and toString gives the result. Account
 * fields are filled from their Gson form, and resolve() replaces any remaining name that matches a
 * string resource.
 */
package app.global;

import android.content.Context;

import app.di.AppModule;
import app.model.UserAccount;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads string resources. A template is a string with "[name]" placeholders that its methods
 * fill in, e.g. "Hello [first_name]" with an account.
 */
public class TemplateFactory {
    /**
     * Matches only lowercase letters, digits and underscores in brackets, so "[First]" is never
     * resolved.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\[([a-z0-9_]+)\\]");

    Context context;

    public TemplateFactory() {
        // This injection sets context, and every resource lookup depends on it.
        AppModule.getComponent().inject(this);
    }

    /**
     * Returns the raw string, placeholders included.
     */
    public String getString(int resId) {
        return context.getString(resId);
    }

    public Template loadTemplate(int resId) {
        return new Template(getString(resId));
    }

    /**
     * A string being filled in. Every method returns the template itself; toString gives the text.
     */
    public final class Template {
        private String text;

        Template(String text) {
            this.text = text;
        }

        /**
         * Fills in the account's fields, each under its snake-case name: [first_name],
         * [last_name], [mail_address], [user_id], [referral_code] and so on.
         */
        public Template withAccount(UserAccount account) {
            if (account == null) {
                return this;
            }
            // Gson leaves null fields out by default, so placeholders for unset fields stay in the
            // text.
            JsonObject fields = new Gson().toJsonTree(account).getAsJsonObject();
            JsonElement person = fields.remove("person");
            if (person != null && person.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : person.getAsJsonObject().entrySet()) {
                    // The nested person fields are lifted to the top level, replacing any account
                    // field of the same name.
                    fields.add(entry.getKey(), entry.getValue());
                }
            }
            for (Map.Entry<String, JsonElement> entry : fields.entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    // Turns camelCase into snake_case: "firstName" gives "first_name" and "userId"
                    // gives "user_id".
                    String name = entry.getKey().replaceAll("([A-Z])", "_$1").toLowerCase();
                    // Every occurrence is replaced, while arrays and objects are skipped by the
                    // check above.
                    text = text.replace("[" + name + "]", entry.getValue().getAsString());
                }
            }
            return this;
        }

        /**
         * Fills in [credit], the account's bonus distance.
         */
        public Template withCredit(UserAccount account) {
            // The cast cuts off fractional meters; 1500 gives "1.5 km" and 850 gives "850 m".
            text = text.replace("[credit]", LocationDataProvider.formatDistance((int) account.getBonusMeters()));
            return this;
        }

        /**
         * Fills in [referral_code], then the string resources the text names.
         */
        public Template withReferralCode(TemplateFactory factory, String referralCode) {
            // A null code leaves an empty slot.
            text = text.replace("[referral_code]", referralCode != null ? referralCode : "");
            return resolve();
        }

        /**
         * Replaces each placeholder that names a string resource, e.g. [app_name], by that string.
         */
        public Template resolve() {
            Matcher matcher = PLACEHOLDER.matcher(text);
            StringBuffer result = new StringBuffer();
            while (matcher.find()) {
                int id = context.getResources().getIdentifier(matcher.group(1), "string", context.getPackageName());
                // A name with no such resource keeps its placeholder text, e.g. "[foo]" stays as
                // it is.
                String value = id != 0 ? context.getString(id) : matcher.group();
                // quoteReplacement stops a "$" or "\" in the resource text from being read as a
                // group reference.
                matcher.appendReplacement(result, Matcher.quoteReplacement(value));
            }
            matcher.appendTail(result);
            text = result.toString();
            return this;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
