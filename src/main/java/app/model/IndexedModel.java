/*
 * Models keyed by an Integer id that can be refreshed in place from another instance.
 */
package app.model;

import java.io.Serializable;

public interface IndexedModel extends Serializable {
    void copyFrom(IndexedModel another);
    Integer getId();
}
