package app.cardview;

import app.AppEvent;

/**
 * Sent when the shown controller changes. closeCard sends it with controller and model null.
 */
public class CardFragment$EventCardControllerChanged extends AppEvent {
    public final CardFragment fragment;
    public final Class<CardViewControllerBase> controller;
    public final CardViewModel model;

    public CardFragment$EventCardControllerChanged(CardFragment fragment, Class<CardViewControllerBase> controller, CardViewModel model) {
        this.fragment = fragment;
        this.controller = controller;
        this.model = model;
    }
}
