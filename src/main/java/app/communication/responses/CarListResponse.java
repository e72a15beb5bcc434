/*
 * Carries the cars parsed by CarRequest and the load type that produced them.
 */
package app.communication.responses;

import app.communication.requests.CarRequest.CarRequestType;
import app.model.Car;

import java.util.ArrayList;

public class CarListResponse extends ResponseBase {
    public ArrayList<Car> cars = new ArrayList<>();
    public CarRequestType requestType;
}
