/*
 * Holds questions with shared yes, no and not-required answer keys, plus a Form map for answers.
 * QuestionnaireDeserializer parses it with a plain Gson and links each Question back to its
 * parent. Each Question needs that link to fall back on the questionnaire's keys when it has no
 * default or correct answer of its own.
 */
package app.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.internal.bind.JsonTreeReader;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Questionnaire implements Serializable {
    private List<Question> questions = new ArrayList<Question>();
    Integer answerKeyNo;
    @SuppressWarnings("unused")
    private Integer answerKeyYes;
    @SuppressWarnings("unused")
    private String answerTextYes;
    @SuppressWarnings("unused")
    private String answerTextNo;
    Integer answerKeyNotRequired;
    private String errorRationale;
    private String language;
    private Form form = new Form();

    public final Integer getAnswerKeyYes() {
        return answerKeyYes;
    }

    public final Integer getAnswerKeyNo() {
        return answerKeyNo;
    }

    public final Integer getAnswerKeyNotRequired() {
        return answerKeyNotRequired;
    }

    public final String getErrorRationale() {
        return errorRationale;
    }

    public final List<Question> getQuestions() {
        return questions;
    }

    public final Form getForm() {
        return form;
    }

    public final void clearForm() {
        form.clear();
    }

    /**
     * Maps each answer key to its value. clearForm empties this same instance, so anyone holding a
     * reference to it sees the change.
     */
    public static class Form extends HashMap<String, Object> {
    }

    public static class Question implements Serializable {
        private String errorRationale;
        private String key;
        private Integer defaultAnswer;
        private Integer correctAnswer;
        private String questionText;
        /**
         * Set by QuestionnaireDeserializer. The answer getters below dereference it when the
         * question's own value is null.
         */
        Questionnaire questionnaire;
        private String infoUrl;

        public final String getKey() {
            return key;
        }

        public final Integer getCorrectAnswer() {
            // With no correct answer of its own, the question returns the not-required key. For
            // example, correctAnswer null and answerKeyNotRequired 2 give 2.
            return correctAnswer != null ? correctAnswer : questionnaire.answerKeyNotRequired;
        }

        public final Integer getDefaultAnswer() {
            // Falls back to the questionnaire's no key when the question has no default.
            return defaultAnswer != null ? defaultAnswer : questionnaire.answerKeyNo;
        }

        public final String getQuestionText() {
            return questionText;
        }

        public final String getErrorRationale() {
            return errorRationale;
        }

        public final Questionnaire getQuestionnaire() {
            return questionnaire;
        }
    }

    public static class QuestionnaireDeserializer implements JsonDeserializer {
        @Override
        public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            Gson parser = new Gson();
            // A fresh Gson without this deserializer reads the tree, so the call does not recurse
            // back here.
            Questionnaire questionnaire = (Questionnaire) (json == null ? null : parser.fromJson(new JsonTreeReader(json), typeOfT));
            // Link every question back to its questionnaire
            for (Question question : questionnaire.getQuestions()) {
                question.questionnaire = questionnaire;
            }
            return questionnaire;
        }
    }

}
