package com.callevex.video.home.video.bean;

/** The short video a share click is about (ShareClickHelper reads nothing from it). */
public class SmallVideoEntity {
}
