/*
 * Holds one car's state for the card views and turns bus events into EventModelChanged posts that
 * ask the shown card to rebuild. The constructor injects services and parses the two
 * questionnaires from JSON string resources. updateState derives a State from whether the session
 * has a reservation and whether this car is the current car, tracks the car's state code, and
 * posts an update when either changes. Getters hand out lazily created reservation models
 * refreshed with the car and questionnaire forms, and pick which controller classes to show from
 * the car's state code and boolean configuration resources.
 */
package app.cardview;

import android.content.Context;

import app.communication.requests.CarRequest;
import app.communication.responses.ReservationActionResponse;
import app.global.CarDataEvent;
import app.global.CarListManager;
import app.global.SessionAccountChangedEvent;
import app.global.SessionCarChangedEvent;
import app.global.SessionManager;
import app.global.SessionReservationChangedEvent;
import app.global.TemplateFactory;
import app.global.TickEvent;
import app.global.UserSession;
import app.di.AppModule;
import app.calrenor.HudMessageContentInfo;
import app.calrenor.HudMessageQueue;
import app.model.BillingAddress;
import app.model.Car;
import app.model.Questionnaire;
import app.model.Reservation;
import app.model.ReservationAfterOpenModel;
import app.model.ReservationCreateModel;
import app.model.ReservationOpenModel;
import app.model.UserAccount;
import app.model.VehicleType;
import app.panelview.PanelControllerReservationConclusion;
import app.panelview.PanelFragment;

import util.log.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.moritz.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Per-car state for the card views. It registers on the event bus in the constructor; the card
 * unregisters it when it replaces or drops the model.
 */
public final class CardViewModel {

  protected Context context;
  protected HudMessageQueue calreNor;
  protected EventBus eventBus;
  protected CarListManager vehicleRepository;
  protected UserSession userManager;
  protected SessionManager carSelection;
  protected TemplateFactory settings;

  private VehicleType vehicleType;

  private ReservationCreateModel createModel;
  private ReservationOpenModel openModel;
  private ReservationAfterOpenModel afterOpenModel;
  private State state = State.NONE;
  private Reservation activeReservation = null;
  /**
   * Both values hold car.getState(); -1 means no car.
   */
  private int lastCarState = -1;
  private int lastSelectedCarState = -1;
  private Car car;
  private Questionnaire questionnaireBeforeOpen;
  private Questionnaire questionnaireAfterOpen;

  public CardViewModel(Car car) {
    AppModule.getComponent().inject(this);
    eventBus.register(this);
    this.car = car;

    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.registerTypeAdapter(Questionnaire.class, new Questionnaire.QuestionnaireDeserializer());
    Gson gson = gsonBuilder.create();
    // Both questionnaires are parsed once here with the custom deserializer, so the getters always
    // return these same instances.
    questionnaireBeforeOpen = gson.fromJson(context.getResources().getString(R.string.questionnaire_before_open_vehicle_json), Questionnaire.class);
    questionnaireAfterOpen = gson.fromJson(context.getResources().getString(R.string.questionnaire_after_open_vehicle_json), Questionnaire.class);
  }

  //
  // Models
  //

  private void postModelUpdate(boolean forceRefresh) {
    Logger.debug("Post model update for: %s", toString());
    // forceRefresh arrives as forceUpdate; updateState sends false, while create, open, update,
    // unlock and lock responses send true.
    eventBus.post(new EventModelChanged(this, forceRefresh));
  }

  //
  // Cards
  //

  public static List<Class<? extends CardViewControllerBase>> getControllerClasses() {
    List<Class<? extends CardViewControllerBase>> cards = new ArrayList<>();
    cards.add(ReservationQuestionnaireCardController.class);
    cards.add(CarOpenDistanceCardController.class);
    return Collections.unmodifiableList(cards);
  }

  //
  // State
  //

  private void updateState() {
    State oldViewModelState = this.state;
    // Example: with a reservation in the session and this car being the current car (same
    // instance, compared with ==), the state is CURRENT_RESERVATION; with a reservation but
    // another current car, NOT_CURRENT_RESERVATION_WHILE_RESERVATION_ACTIVE; with no reservation,
    // NOT_CURRENT_RESERVATION; with no car, NONE.
    State newViewModelState = car == null ? State.NONE :
        carSelection.hasReservation() ? car == carSelection.getCurrentCar() ?
            State.CURRENT_RESERVATION : State.NOT_CURRENT_RESERVATION_WHILE_RESERVATION_ACTIVE :
            State.NOT_CURRENT_RESERVATION;
    boolean changed = newViewModelState != oldViewModelState;
    state = newViewModelState;
    // Check for changed things in lastCarState
    int oldCarState = lastCarState;
    lastCarState = car != null ? car.getState() : -1;
    // A change of the car's state code alone also counts: going from 0 to 2 while the State stays
    // the same still posts an update.
    changed = changed || ( lastCarState != oldCarState );
    // Check for changes while another car is the current one
    Car currentCar = carSelection.getCurrentCar();
    // lastSelectedCarState is only refreshed while a different car is current.
    if (currentCar!=null && currentCar!=car) {
      int oldSelectedCarState = lastSelectedCarState;
      lastSelectedCarState = car != null ? car.getState() : -1;
      changed = changed || ( lastSelectedCarState != oldSelectedCarState );
    }
    if (changed) {
      postModelUpdate(false);
    }
  }

  //
  //Getter Stuff
  //

  public final ReservationCreateModel getCreateModel() {
    if (createModel == null) {
      createModel = new ReservationCreateModel();
    }
    // The cached model is reused, but its car is reset on every call so it follows this model's
    // car.
    createModel.car = this.car;
    return createModel;
  }

  public final ReservationOpenModel getOpenModel() {
    if (openModel == null) {
      openModel = new ReservationOpenModel();
    }
    // Form and car are written on each call, overwriting whatever a caller stored there.
    openModel.questionnaireForm = this.questionnaireBeforeOpen.getForm();
    openModel.car = this.car;
    return openModel;
  }

  public final ReservationAfterOpenModel getAfterOpenModel() {
    if (afterOpenModel == null) {
      afterOpenModel = new ReservationAfterOpenModel();
    }
    // Unlike the other two models, no car is set here.
    afterOpenModel.questionnaireForm = this.questionnaireAfterOpen.getForm();
    return afterOpenModel;
  }

  public final Questionnaire getQuestionnaireBeforeOpen() {
    return questionnaireBeforeOpen;
  }

  public final Questionnaire getQuestionnaireAfterOpen() {
    return questionnaireAfterOpen;
  }

  public final List<Class<? extends CardViewControllerBase>> getDurationControllers() {
    List<Class<? extends CardViewControllerBase>> cards = new ArrayList<>();
    // Empty list when the duration picker is turned off in configuration.
    if (context.getResources().getBoolean(R.bool.config_show_reservation_duration_picker)) {
      cards.add(ReservationDurationController.class);
    }
    return Collections.unmodifiableList(cards);
  }

  @Override
  protected final void finalize() throws Throwable {
    eventBus.unregister(this);
    super.finalize();
  }

  public final List<Class<? extends CardViewControllerBase>> getHelmetControllers() {
    List<Class<? extends CardViewControllerBase>> cards = new ArrayList<>();

    if (context.getResources().getBoolean(R.bool.config_show_helmet_check)) {
      cards.add(HelmetCheckCardController.class);
    }
    // QuestionnaireCardController is always last; the helmet check comes first only when enabled,
    // giving one or two entries.
    cards.add(QuestionnaireCardController.class);

    return Collections.unmodifiableList(cards);
  }

  public final String[] getDamageList() {
    if (car == null) {
      Logger.warn("Failed to get damage list; car is null!");
      // An empty array, not null, when there is no car.
      return new String[0];
    }
    List<String> damages = car.getDamageDescriptions();
    return damages.toArray(new String[damages.size()]);
  }

  public final VehicleType getVehicleType() {
    // Looked up once and cached; stays null while there is no car, and a null lookup result is
    // retried on the next call.
    if (car != null && vehicleType == null) {
      vehicleType = vehicleRepository.getVehicleTypeOf(car);
    }
    return vehicleType;
  }

  public final Car getCar() {
    return car;
  }

  public final List<BillingAddress> getBillingAddresses() {
    UserAccount user = userManager.getAccount();
    List<BillingAddress> list = user != null ? user.getAddresses() : null;
    // A new empty list when there is no account or it has no addresses; otherwise the account's
    // own list is returned.
    return list == null ? new ArrayList<>() : list;
  }

  @SuppressWarnings("WeakerAccess")
  public final Class<? extends CardViewControllerBase> getControllerClassForCar() {
    if (car == null) {
      return null;
    }
    // Pick the card matching the car's state
    switch (car.getState()) {
      case 0:
        if (context.getResources().getBoolean(R.bool.config_card_car_free_compact)) {
          return CarFreeSwipeCardController.class;
        }
        return CarFreeCardController.class;
      case 2:
        return ReservationCardController.class;
      case 3:
        return ReservedCarCardController.class;
    }
    return null;
  }


  public final Reservation getActiveReservation() {
    // The session's current reservation comes first; the copy kept from the last reservation event
    // is the fallback.
    Reservation selected = carSelection.getCurrentReservation();
    if (selected != null) {
      return selected;
    }
    return activeReservation;
  }

  //
  // Events
  //

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onActiveReservationChanged(SessionReservationChangedEvent event) {
    updateState();
    // updateState may already have posted an update; another is sent regardless.
    postModelUpdate(false);

    Reservation reservation = carSelection.getCurrentReservation();

    try {
      // A copy is kept, so later changes to the session's object do not reach this field; a failed
      // copy leaves it null.
      activeReservation = reservation != null ? reservation.copy() : null;
    } catch (CloneNotSupportedException | NullPointerException e) {
      Logger.error(e);
      activeReservation = null;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onActiveUserChanged(SessionAccountChangedEvent event) {
    postModelUpdate(false);

    // The car is only reloaded when the session has an account after the change.
    if (car != null && event.session.getCurrentAccount() != null) {
      new CarRequest().loadCar(car.getCarId());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onActiveVehicleChanged(SessionCarChangedEvent event) {
    updateState();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onCarReservationHandlingResponse(ReservationActionResponse response) {
    switch (response.actionType) {
      // Create, open and update responses force a rebuild; cancel, unlock and lock act only when
      // the response is cached.
      case CreateReservation: {
        postModelUpdate(true);
        break;
      }
      case OpenCar: {
        postModelUpdate(true);
        break;
      }
      case UpdateReservation: {
        postModelUpdate(true);
        break;
      }
      case CancelReservation: {
        if (response.isCached()) {
          eventBus.post(new CardFragment.EventClose());
          if (!response.reservations.isEmpty()) {
            // The conclusion panel takes the first returned reservation's id and is skipped when
            // the list is empty.
            eventBus.post(new PanelFragment.EventShow(new PanelControllerReservationConclusion(response.reservations.get(0).getReservationId())));
          }
        }
        break;
      }
      case UnlockCar: {
        if (response.isCached()) {
          calreNor.enqueue(HudMessageContentInfo.create(context, HudMessageContentInfo.Mode.END_PARKING));
          postModelUpdate(true);
        }
        break;
      }
      case LockCar: {
        if (response.isCached()) {
          calreNor.enqueue(HudMessageContentInfo.create(context, HudMessageContentInfo.Mode.BEGIN_PARKING));
          postModelUpdate(true);
        }
        break;
      }
      default: break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onEventCarChanged(CarDataEvent event) {
    // Only a car that is not the selected one reacts; updateState runs once for each entry in the
    // event with this car's id.
    if (car != null && !car.equals(carSelection.getCurrentCar())) {
      for (Car other : event.cars) {
        if (car.getCarId() == other.getCarId()) {
          updateState();
        }
      }
    } else {
      Logger.debug("Skipping selected car update.");
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onTick(TickEvent event) {
    // The time event is only built when some subscriber takes it.
    if (eventBus.hasSubscriberForEvent(EventReservationTimeChanged.class)) {
      eventBus.post(new EventReservationTimeChanged(this));
    }
    // Once a State other than NONE is reached, ticks no longer recompute it.
    if (state == State.NONE) {
      updateState();
    }
  }

  /**
   * Posted by a CardViewModel when the card shown for it must be rebuilt.
   */
  public static class EventModelChanged {

    public final CardViewModel model;
    public final boolean forceUpdate;

    public EventModelChanged(CardViewModel model, boolean forceUpdate) {
      this.model = model;
      this.forceUpdate = forceUpdate;
    }

  }

  public static class EventReservationTimeChanged implements Serializable {

    public final CardViewModel model;

    public EventReservationTimeChanged(CardViewModel model) {
      this.model = model;
    }

  }

  public enum State {
    NONE,
    CURRENT_RESERVATION,
    NOT_CURRENT_RESERVATION,
    NOT_CURRENT_RESERVATION_WHILE_RESERVATION_ACTIVE
  }
}
