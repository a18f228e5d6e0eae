/*
 * Picks a guide's language: the preferred language when the guide lists it, otherwise the first
 * listed language. When the guide lists none, the preference is kept. Example: preference "fr"
 * with languages [it, en] gives "it".
 */
package biz.welnorix.solmevan.helpers;

import android.content.Context;

import biz.welnorix.solmevan.AppPreferences;
import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;

import java.util.List;

public class LanguageResolver {

    public static String resolveLanguage(Context context, int guideId, JecoActivity.Mode mode) {
        AppPreferences pref = new AppPreferences(context);
        List<String> languages = GuidesApplication.getRepository(context)
                .listGuideLanguages(guideId, mode);

        // Prendo la lingua dalle preferenze
        String result = pref.getLanguage();

        // Se la lingua non esiste nel pacchetto
        if (
            !languages.contains(pref.getLanguage()) &&
            languages.size() != 0
        ) {
            result = languages.get(0);
        }

        return result;
    }
}
