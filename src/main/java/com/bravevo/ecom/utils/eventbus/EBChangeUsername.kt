package com.bravevo.ecom.utils.eventbus

/**
 * Posted after login, so account screens show the new user's name.
 */
class EBChangeUsername
