package cyraria.appscollider.org.alphabankar.interfaces;

/**
 * Receives the outcomes of building detection and of model loading.
 */
public interface IHandler {
    void onBuildingDetected(boolean _success, int _id);

    void onModelsLoaded(boolean _completed);
}
