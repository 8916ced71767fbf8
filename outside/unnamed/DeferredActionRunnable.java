/*
 * Runs one of two deferred UI actions, chosen by which constructor built it. The menu constructor
 * (kind 0) closes an open menu and then acts on the hovered item's submenu; the insets constructor
 * (kind 1) dispatches an insets animation start and then starts a value animator. The four Object
 * fields hold different types per kind, so run casts them by kind.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class DeferredActionRunnable implements Runnable {
    public final byte kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;
    public DeferredActionRunnable(View view, InsetsAnimation insetsAnimation, AlertDialogs alertDialogs, ValueAnimator valueAnimator) {
        this.kind = (byte)1;
        this.primary = view;
        this.secondary = insetsAnimation;
        this.tertiary = alertDialogs;
        this.quaternary = valueAnimator;
    }
    /**
     * The fields are filled in a different order than in the other constructor: the hover handler
     * goes in quaternary and the menu info in primary.
     */
    public DeferredActionRunnable(MenuHoverHandler hoverHandler, MenuInfo menuInfo, MenuItemEntry menuItem, MenuModel menuModel) {
        this.kind = 0;
        this.quaternary = hoverHandler;
        this.primary = menuInfo;
        this.secondary = menuItem;
        this.tertiary = menuModel;
    }
    @Override
    public final void run() {
        byte kind = this.kind;
        Object quaternary = this.quaternary;
        Object tertiary = this.tertiary;
        Object secondary = this.secondary;
        Object primary = this.primary;
        switch (kind) {
            case 0: {
                CascadingPopup popup = (CascadingPopup)((MenuHoverHandler)quaternary).popup;
                MenuItemEntry menuItem = (MenuItemEntry)secondary;
                MenuInfo menuInfo = (MenuInfo)primary;
                if (menuInfo != null) {
                    // closingImmediately is true only around this close call, so only callbacks
                    // raised during this close see it set.
                    popup.closingImmediately = true;
                    menuInfo.menu.close(false);
                    popup.closingImmediately = false;
                }
                // A null menu info skips the close but not this step; only an enabled item that
                // has a submenu is acted on, with flag 4.
                if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
                    ((MenuModel)tertiary).performItemAction(menuItem, null, 4);
                }
                return;
            }
            default: {
                // The start is dispatched before the animator is started, so listeners receive it
                // ahead of any animator update.
                InsetsAnimationCallbacks.dispatchStart((View)primary, (InsetsAnimation)secondary, (AlertDialogs)tertiary);
                ((ValueAnimator)quaternary).start();
                return;
            }
        }
    }
}
