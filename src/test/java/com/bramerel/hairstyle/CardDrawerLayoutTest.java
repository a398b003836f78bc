/*
 * Robolectric test of CardDrawerLayout with a start drawer styled with card radius, elevation and
 * offset ratio, and an end drawer left plain. It checks that the content gets wrapped in a
 * CardView inside a FrameLayout. Opening the styled drawer should round, raise, shrink and shift
 * that card and remove the drawer elevation and scrim. Opening the plain drawer should restore the
 * elevation and scrim set before.
 */
package com.bramerel.hairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bramerel.hairstyle.activities.Home_Main_Activity;
import com.galdalio.drawercardbehaviour.CardDrawerLayout;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CardDrawerLayoutTest {
    @Test
    public void styledSideMovesShrinksAndRoundsTheCardsAndAnUnstyledSideRestoresTheDrawer() {
        // A running activity gives the layout a window and theme to lay out in.
        Activity activity = Robolectric.buildActivity(Home_Main_Activity.class).setup().get();
        CardDrawerLayout layout = new CardDrawerLayout(activity, null);
        View content = new View(activity);
        NavigationView start = new NavigationView(activity);
        NavigationView end = new NavigationView(activity);
        layout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(start, new DrawerLayout.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        layout.addView(end, new DrawerLayout.LayoutParams(150, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        activity.setContentView(layout);
        // Lets layout happen before styling, because the margin check below needs a non-zero
        // height.
        shadowOf(Looper.getMainLooper()).idle();
        // Plain drawer values are set first, so the test can see them removed on the styled side
        // and restored on the other.
        layout.setScrimColor(0x55000000);
        layout.setDrawerElevation(12);
        layout.setCardRadius(Gravity.START, 20);
        layout.setCardElevation(Gravity.START, 8);
        layout.setCardOffsetRatio(Gravity.START, 0.8f);

        // The content's parent is now a card, while the drawers remain direct children of the
        // layout.
        CardView card = (CardView) content.getParent();
        assertTrue(card.getParent() instanceof FrameLayout);
        assertSame(layout, start.getParent());

        // Opens without animation so the final slide state applies at once.
        layout.openDrawer(start, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, card.getRadius(), 0.01);
        assertEquals(8, card.getCardElevation(), 0.01);
        // Expected top and bottom inset: (1 - 0.8) of the height split over both edges, roughly a
        // tenth of the height each, truncated by the cast.
        int margin = (int) ((1 - 0.8f) * layout.getHeight() / 2);
        assertTrue(margin > 0);
        assertEquals(margin, ((FrameLayout.LayoutParams) card.getLayoutParams()).topMargin);
        assertEquals(margin, ((FrameLayout.LayoutParams) card.getLayoutParams()).bottomMargin);
        // The card shifts by the 200-pixel drawer width plus the card elevation of 8, giving 208.
        assertEquals(200 + 8, card.getTranslationX(), 0.01);
        assertEquals(0, layout.getDrawerElevation(), 0.01);
        // Read by reflection from the layout's field, since the test has no accessor for the scrim
        // colour.
        assertEquals(0, (int) ReflectionHelpers.getField(layout, "mScrimColor"));

        layout.closeDrawer(start, false);
        // The end side has no card settings, so opening it should act like a normal drawer.
        layout.openDrawer(end, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, layout.getDrawerElevation(), 0.01);
        assertEquals(0x55000000, (int) ReflectionHelpers.getField(layout, "mScrimColor"));
    }
}
