package model;

/**
 * Stand-in for the payment SDK's card-recognition result, serialized to JSON for the payment page.
 */
public class CardResult {

    private final String number;
    private final String expiryMonth;
    private final String expiryYear;
    private final String image;
    private final Boolean validation;
    private final Integer cancelReason;
    private final int resultCode;

    public CardResult(String number, String expiryMonth, String expiryYear, String image,
                      Boolean validation, Integer cancelReason, int resultCode) {
        this.number = number;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.image = image;
        this.validation = validation;
        this.cancelReason = cancelReason;
        this.resultCode = resultCode;
    }
}
