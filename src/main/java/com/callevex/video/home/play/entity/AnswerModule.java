package com.callevex.video.home.play.entity;

/** A question module of the answer feed (AnswerVideoAdapter keeps a list of them). */
public class AnswerModule {
}
