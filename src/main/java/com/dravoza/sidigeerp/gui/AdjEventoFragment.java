package com.dravoza.sidigeerp.gui;

/**
 * The "ADJUNTO" page of an event: the camera photo kept in GenEveActivity.fotoCad64. It is
 * AttachmentEvent under the name its hosts use.
 */
public class AdjEventoFragment extends AttachmentEvent {
}
