/*
 * Turns the main content of a DrawerLayout into cards that shrink, round and slide aside while a
 * drawer opens. Every child except a NavigationView is wrapped in a CardView inside one
 * FrameLayout container. On each slide, the CardStyle stored for that drawer's absolute side sets
 * corner radius, vertical margins, card elevation and horizontal translation, all scaled by the
 * slide offset, together with the scrim and drawer elevation. A side with no style gets back the
 * remembered default scrim and elevation. Styles are read on every slide, so the setters take
 * effect from the next slide or relayout.
 */
package com.galdalio.drawercardbehaviour;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.HashMap;

public class CardDrawerLayout extends DrawerLayout {

	/**
	 * Created in initLayout and added straight to the drawer layout. Every wrapped card is added
	 * here.
	 */
	public FrameLayout contentContainer;
	/**
	 * Keyed by the absolute gravity Gravity.LEFT or Gravity.RIGHT. An entry exists only for a side
	 * that has been set up through one of the setters.
	 */
	public HashMap<Integer, CardStyle> cardStates = new HashMap();
	/**
	 * The default scrim, restored for sides without a style. The setScrimColor override keeps it
	 * current.
	 */
	public int scrimColor = 0x99000000;
	public float defaultDrawerElevation;
	/**
	 * The drawer that last reported a slide. onConfigurationChanged uses it to reapply the card
	 * layout.
	 */
	public View activeDrawerView;

	public CardDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context, attrs, 0);
	}

	@Override
	public void openDrawer(final View drawerView, boolean animate) {
		super.openDrawer(drawerView, animate);
		// Posted so the check runs after openDrawer returns. It snaps the cards to offset 1 if the
		// drawer already counts as open and to 0 otherwise, while the slide listener covers the
		// animated frames.
		post(new Runnable() {
			@Override
			public void run() {
				layoutCardsForOffset(drawerView, isDrawerOpen(drawerView) ? 1.f : 0.f);
			}
		});
	}

	// Keeps only the horizontal part of the gravity, resolved for the layout direction
	public int resolveAbsoluteGravity(int gravity) {
		return GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this)) & Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	/**
	 * Inflated children arrive through this overload. It sets their params and routes them through
	 * addView(View), so they get wrapped in a card and keep their params inside it.
	 */
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		child.setLayoutParams(params);
		addView(child);
	}

	public final void initLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		// Captured before any style exists, because a new CardStyle copies this value as its
		// drawer elevation.
		defaultDrawerElevation = getDrawerElevation();
		addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				activeDrawerView = drawerView;
				layoutCardsForOffset(drawerView, slideOffset);
			}

			@Override
			public void onDrawerOpened(View drawerView) {

			}

			@Override
			public void onDrawerClosed(View drawerView) {

			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}
		});
		// Calls super.addView to skip the wrapping override, so the container itself is not put
		// inside a card.
		contentContainer = new FrameLayout(context);
		super.addView(contentContainer);
	}

	/**
	 * @param gravity      Either {@code Gravity.START}/{@code Gravity.LEFT} or {@code Gravity.END}/{@code Gravity.RIGHT})
	 * @param cornerRadius Corner radius(in pixels) for the cards
	 */
	public void setCardRadius(int gravity, float cornerRadius) {
		// START resolves to LEFT in a left-to-right layout and to RIGHT in a right-to-left one, so
		// START and its matching absolute side share one style.
		gravity = resolveAbsoluteGravity(gravity);
		CardDrawerLayout.CardStyle cardStyle;

		// Get the existing style or create one
		if (!cardStates.containsKey(gravity)) {
			cardStyle = new CardDrawerLayout.CardStyle();
			cardStates.put(gravity, cardStyle);
		} else {
			cardStyle = cardStates.get(gravity);
		}

		cardStyle.cornerRadius = cornerRadius;
	}

	/**
	 * @param gravity       Either {@code Gravity.START}/{@code Gravity.LEFT} or {@code Gravity.END}/{@code Gravity.RIGHT})
	 * @param cardElevation Card Elevation(in pixels) for the cards in the specified position
	 */
	public void setCardElevation(int gravity, float cardElevation) {
		gravity = resolveAbsoluteGravity(gravity);
		CardDrawerLayout.CardStyle cardStyle;

		// Get the existing style or create one
		if (!cardStates.containsKey(gravity)) {
			cardStyle = new CardDrawerLayout.CardStyle();
			cardStates.put(gravity, cardStyle);
		} else {
			cardStyle = cardStates.get(gravity);
		}

		// Choosing card elevation sets drawer elevation and scrim to 0 for this side, so the
		// drawer is flat and the content is not dimmed.
		cardStyle.drawerElevation = cardStyle.scrimColor = 0;
		cardStyle.cardElevation = cardElevation;
	}

	/**
	 * @param gravity     Either {@code Gravity.START}/{@code Gravity.LEFT} or {@code Gravity.END}/{@code Gravity.RIGHT})
	 * @param offsetRatio Fraction of the layout height the cards keep when the drawer is fully open.
	 */
	public void setCardOffsetRatio(int gravity, float offsetRatio) {
		gravity = resolveAbsoluteGravity(gravity);
		CardDrawerLayout.CardStyle cardStyle;

		// Get the existing style or create one
		if (!cardStates.containsKey(gravity)) {
			cardStyle = new CardDrawerLayout.CardStyle();
			cardStates.put(gravity, cardStyle);
		} else {
			cardStyle = cardStates.get(gravity);
		}

		cardStyle.offsetRatio = offsetRatio;
		// As with setCardElevation, a side that uses an offset ratio drops its scrim and drawer
		// elevation.
		cardStyle.drawerElevation = cardStyle.scrimColor = 0;
	}

	public final void layoutCardsForOffset(View drawerView, float slideOffset) {
		// Gives the absolute side that START means here, which decides the sign of the translation
		// below.
		int leftDrawerGravity = resolveAbsoluteGravity(Gravity.START);
		int drawerGravityInAbsolute = getDrawerAbsoluteGravity(drawerView);
		for (int i = 0; i < contentContainer.getChildCount(); ++i) {
			final CardView cv = (CardView) contentContainer.getChildAt(i);
			CardStyle cs = cardStates.get(drawerGravityInAbsolute);
			if (cs != null) {
				// Set the cards' corner radius
				cv.setRadius((int) (cs.cornerRadius * slideOffset));

				// Set Scrim color
				super.setScrimColor(cs.scrimColor);
				super.setDrawerElevation(cs.drawerElevation);

				// For example, offsetRatio 0.8, height 1000 and offset 1 give 200, which becomes
				// 100 of margin top and bottom, so the card is 800 tall. At offset 0.5 the margins
				// are 50 each.
				float marginTop = (1 - cs.offsetRatio) * getHeight() * (slideOffset);

				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cv.getLayoutParams();
				params.topMargin = params.bottomMargin = (int) (marginTop / 2);
				cv.setLayoutParams(params);

				// Set card elevation
				cv.setCardElevation(cs.cardElevation * slideOffset);

				// Moves the cards away from the drawer by its width plus the card elevation. For
				// example, with width 300 and elevation 10 at offset 1, a left drawer gives 310
				// and a right drawer gives -310.
				float translationX = (drawerGravityInAbsolute == leftDrawerGravity
						? (drawerView.getWidth() + cs.cardElevation)
						: (-drawerView.getWidth() - cs.cardElevation)
				) * slideOffset;
				ViewCompat.setTranslationX(cv, translationX);
			} else {
				// This calls super directly so the remembered defaults are applied without being
				// overwritten by the overrides below.
				super.setScrimColor(scrimColor);
				super.setDrawerElevation(defaultDrawerElevation);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (activeDrawerView != null) {
			// Reapplies the layout at the end state, 1 if open and 0 if closed, since a
			// configuration change can change the height that the margins depend on.
			layoutCardsForOffset(activeDrawerView, isDrawerOpen(activeDrawerView) ? 1.f : 0.f);
		}
	}

	@Override
	public void setDrawerElevation(float elevation) {
		// Keeps the restore value in step with outside calls. Internal calls go to super and leave
		// this field untouched.
		defaultDrawerElevation = elevation;
		super.setDrawerElevation(elevation);
	}

	@Override
	public void setScrimColor(int color) {
		scrimColor = color;
		super.setScrimColor(color);
	}

	public int getDrawerAbsoluteGravity(View drawerView) {
		// Assumes the drawer view carries DrawerLayout.LayoutParams.
		final int gravity = ((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity;
		return resolveAbsoluteGravity(gravity);
	}

	@Override
	public void addView(View child) {
		// A NavigationView goes straight to the drawer layout as a drawer. Any other child is
		// wrapped in a card with zero radius and elevation and placed in the container.
		if (child instanceof NavigationView) {
			super.addView(child);
		} else {
			CardView cv = new CardView(getContext());
			cv.setRadius(0);
			cv.addView(child);
			cv.setCardElevation(0);
			contentContainer.addView(cv);
		}
	}

	/**
	 * Its scrim and drawer-elevation defaults are copied from the layout when the style is
	 * created, so later calls to setScrimColor or setDrawerElevation do not change existing
	 * styles.
	 */
	public class CardStyle {
		public float cornerRadius;
		/**
		 * A ratio of 1 gives zero margins, so the cards keep full height.
		 */
		public float offsetRatio = 1;
		public int scrimColor = CardDrawerLayout.this.scrimColor;
		public float cardElevation = 0.f;
		public float drawerElevation = CardDrawerLayout.this.defaultDrawerElevation;

		public CardStyle() {
		}
	}

}
