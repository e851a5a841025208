/** The descriptions of the five options of the timed event screen 3342340. */
public final class EventOptionTexts {
    public static String[] values = {
        "Выбрать вариант события.",
        "Открыть вкладку события.",
        "Выбрать тот же вариант ещё раз.",
        "Действовать в событии или ответить на него.",
        "Отложить действие, вернуть отложенное или сбросить его."};
}
