package app.listener;

/**
 * Callback carrying the drawable id of a selected item.
 */
public interface PositionListener {
    void onPositionSelected(int frameId);
}
