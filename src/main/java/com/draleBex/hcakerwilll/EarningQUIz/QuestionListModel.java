/*
 * Holds one quiz question: its text, four option labels and the answer, which PlayQuiz compares
 * case-insensitively with the letter A to D of the checked option. The constructor passes every
 * value through the setters, and nothing is validated, so nulls are stored as given.
 */
package com.draleBex.hcakerwilll.EarningQUIz;

public class QuestionListModel {
    private String Questions;
    private  String OptionA;
    private  String OptionB;
    private  String OptionC;
    private  String OptionD;
    /**
     * Compared with the letters A to D; any other value never matches a choice, so that question
     * can never score.
     */
    private  String Answer;

    public QuestionListModel(String questions, String optionA, String optionB, String optionC, String optionD, String answer) {
        setQuestions(questions);
        setOptionA(optionA);
        setOptionB(optionB);
        setOptionC(optionC);
        setOptionD(optionD);
        setAnswer(answer);
    }

    public String getQuestions() {
        return Questions;
    }

    public void setQuestions(String questions) {
        Questions = questions;
    }

    public String getOptionA() {
        return OptionA;
    }

    public void setOptionA(String optionA) {
        OptionA = optionA;
    }

    public String getOptionB() {
        return OptionB;
    }

    public void setOptionB(String optionB) {
        OptionB = optionB;
    }

    public String getOptionC() {
        return OptionC;
    }

    public void setOptionC(String optionC) {
        OptionC = optionC;
    }

    public String getOptionD() {
        return OptionD;
    }

    public void setOptionD(String optionD) {
        OptionD = optionD;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }
}
