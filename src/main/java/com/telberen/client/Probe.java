package com.telberen.client;
public class Probe {
}
