/*
 * Lookups over the guide model: finding a point by id, copying a guide's version fields into a new
 * Version, and checking whether a level parent has any non-hidden point in the current guide of a
 * mode.
 */
package biz.welnorix.solmevan.helpers;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.JecoPoint;
import biz.welnorix.solmevan.models.LevelParent;
import biz.welnorix.solmevan.models.Version;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GuideHelper {

    /**
     * Linear search where the first match wins; null for a null guide or an unknown id.
     */
    public static JecoPoint findPoint(Guide guide, int pointId) {
        if(guide != null) {
            for (JecoPoint curPoint : guide.getPoints()) {
                if (curPoint.getId() == pointId) {
                    return curPoint;
                }
            }
        }

        return null;
    }

    /**
     * A null guide gives null. Otherwise the result carries the guide's version id, guide id,
     * language string and creation date.
     */
    public static Version toVersion(Guide guide) {
        Version version = null;
        if (guide != null) {
            version = new Version();
            version.setId(guide.getIdVersion());
            version.setIdGuide(guide.getId());
            version.setLanguage(guide.getLanguageString());
            version.setCreatedAt(guide.getCreationDate());
        }

        return version;
    }

    /**
     * Collects the current guide's points whose level the parent contains, then drops hidden ones
     * through the iterator, which allows removal while iterating. Example: three matching points
     * with two hidden gives true.
     */
    public static boolean hasVisiblePoints(LevelParent parent, JecoActivity.Mode mode) {
        // Passo 1: prendiamo solo i punti del livello di parent
        List<JecoPoint> visiblePoints = new ArrayList();

        for(JecoPoint point : GuidesApplication.getCurrentGuide(mode).getPoints()) {
            if(parent.containsLevelId(point.getIdLevel())) {
                visiblePoints.add(point);
            }
        }

        //Passo 2: eliminiamo i punti extra
        Iterator pointsIterator = visiblePoints.iterator();

        while(pointsIterator.hasNext()) {
            JecoPoint myPoint = (JecoPoint) pointsIterator.next();

            if(myPoint.isHidden()) {
                pointsIterator.remove();
            }
        }

        return !visiblePoints.isEmpty();
    }
}
