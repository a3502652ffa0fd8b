package app.listener;

/**
 * Callback carrying a selected item position.
 */
public interface PositionListener {
    void onPositionSelected(int position);
}
