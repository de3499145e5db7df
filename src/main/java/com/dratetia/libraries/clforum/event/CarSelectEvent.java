/*
 * Holds the chosen cars and an over-limit flag for whoever receives the event. setCars keeps the
 * list it is given rather than a copy.
 */
package com.dratetia.libraries.clforum.event;

import com.dratetia.libraries.clforum.model.news.ForumCarModel;

import java.util.List;

/** Cars chosen in the car-price module for a vote; overLimit: more were chosen than a vote takes. */
public class CarSelectEvent {
    private List<ForumCarModel> cars;
    private boolean overLimit;

    public List<ForumCarModel> getCars() {
        return cars;
    }

    public void setCars(List<ForumCarModel> cars) {
        this.cars = cars;
    }

    public boolean isOverLimit() {
        return overLimit;
    }
}
