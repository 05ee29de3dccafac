// Stand-in for the Badge interface of the QBadgeView library (q.rorbin.badgeview), which no
// registry serves: the members this app calls, implemented by QBadgeView.
package q.rorbin.badgeview;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface Badge {
    Badge bindTarget(View targetView);

    View getTargetView();

    Badge setBadgeText(String text);

    Badge setBadgeBackground(Drawable drawable);

    Badge setBadgeGravity(int gravity);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setShowShadow(boolean showShadow);

    Badge setGravityOffset(float offset, boolean isDpValue);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    void hide(boolean animate);
}
