package app.communication.responses;

import app.model.Territory;

import java.util.ArrayList;

/**
 * DTO for transfer of territory list from server to app.
 */
public class TerritoryListResponse extends ResponseBase {
    /**
     * Starts as an empty list rather than as null.
     */
    public ArrayList<Territory> territories = new ArrayList<Territory>();
}
